/*
 * Holds app-wide constants: a cookie name, string keys for the remembered user, login state and
 * user info, two move codes, a page size, and the absolute addresses of the backend endpoints for
 * login, registration, profile, messages, news, uploads and resource material. Most endpoints
 * share one base host, port and path prefix, while mUrl1 and url point to other hosts. Every field
 * is static final except url, which any class can reassign at run time.
 */
package app.rentaza.app;

/**
 * 常量类
 */
public class Constant {

    /**
     * As a compile-time constant this string, like the other static final ints and strings here,
     * is inlined into each class that reads it, so a change only takes effect after those classes
     * are rebuilt.
     */
    public static final String AUTH_COOKIE_NAME = "APP_Customer_Login";

    /**
     * 向左边移动
     **/
    public static final int MOVE_LEFT = 6;
    /**
     * 向右边移动
     **/
    public static final int MOVE_RIGHT = 7;

    public static final int PAGE_SIZE = 10;

    /*
    * 记住用户名
    * */
    public static final String REMEMBER_USER = "REMEMBER_USER";

    /**
    * 记住登录状态
    * */
    public static final String REMEMBER_LOGIN = "REMEMBER_LOGIN";
    /*
    * 用户信息
    * */
    public static final String USER_INFO = "USER_INFO";

    /**
     * Each endpoint is stored as a full address with scheme and port rather than a path joined to
     * a shared base, so moving the server means editing every string; HttpUtils.post and postPwd
     * accept such a string directly as their url argument.
     */
    public static final String NOLOGINSEND = "https://api.example:8085/lnb/api/nologin/send";// 验证码发送
    /**
     * Unlike its neighbours, this address is on another host and carries a '#' route instead of an
     * API path.
     */
    public static final String  mUrl1 = "https://home.example/#/home";
    /**
     * This login endpoint is distinct from USERCONTROLLE_LOGIN and CODELOGIN below, which live
     * under other paths; each is a separate constant with no link between them.
     */
    public static final String LOGIN = "https://api.example:8085/lnb/api/login"; // 用户登录
    public static final String  REGISTER = "https://api.example:8085/lnb/api/register";// 注册接口
    /*
     * 更新用户登录密码
     * */
    public static final String UPDATELOGINPWD = "https://api.example:8085/lnb/api/updateLoginPwd";
    public static final String LOGOUT = "https://api.example:8085/lnb/api/logout"; // 退出登录
    public static final String BANNERLIST = "https://api.example:8085/lnb/api/banner/list";// 轮播图
    /**
     * 新闻接口
     */
    public static final String NEWS_LIST = "https://api.example:8085/lnb/newInformationController/findByInformationVideoContent";//新闻列表
    /**
     * 品牌接口
     */
    public static final String PRODUCTLIST = "https://api.example:8085/lnb/api/product/list";// 品牌列表
    /**
     * 分享地址
     */
    public static String url = "http://mobile.umeng.com/social";

    //用户登录
    public static final String USERCONTROLLE_LOGIN = "https://api.example:8085/lnb/userController/login";
    //验证码登录
    public static final String CODELOGIN = "https://api.example:8085/lnb/api/codeLogin";

    /**
     * Sits under the same controller path as USERCONTROLLE_LOGIN, not the api path used by
     * REGISTER above.
     */
    public static final String ADDUSER = "https://api.example:8085/lnb/userController/addUser";
    /**
     * 我的 -- 查询获取个人信息
     *
     * */
    public static final String GETPERSONALINFORMATION = "https://api.example:8085/lnb/personalController/getPersonalInformation";

    /**
     * 我的 -- 修改个人信息
     *
     * */
    public static final String UPDATEPERSONALINFORMATION = "https://api.example:8085/lnb/personalController/updatePersonalInformation";
    /**
     * 我的 -- 查看系统消息列表
     **/
    public static final String READMESSAGE = "https://api.example:8085/lnb/messageController/readMessage";

    /**
     * 我的 -- 查看系统消息详情
     **/
    public static final String SELECTMESSAGE = "https://api.example:8085/lnb/messageController/selectMessage";

    /**
     * 我的 -- 获取当前登录人的APP
     **/
    public static final String GETPERSONALAPP = "https://api.example:8085/lnb/personalController/getPersonalApp";
    /*
    * 资讯接口
    * */
    public static final String FINDBYHEALTHY = "https://api.example:8085/lnb/newInformationController/findByHealthy";

    /*
    * 传值上传文件
    * */
    public static final String UPLOADFILES = "https://api.example:8085/lnb/uploadController/uploadFiles";
    /*上传图片base64*/
    public static final String UPLOADPICTURE = "https://api.example:8085/lnb/uploadController/uploadFileByBase64";

    /*
    * 在淘接口
    * */
    public static final String FINDBYONTAO = "https://api.example:8085/lnb/newInformationController/findByOnTao";
    /*
    * 个人中心开店申请单接口
    * */
    public static final String INSERTPERSONALHELP = "https://api.example:8085/lnb/personalController/insertPersonalHelp";
    /*
    * 查询当前用户资源
    * */
    public static final String PERSONALRESOURCE = "https://api.example:8085/lnb/personalController/getPersonalResource";

    /*
    *查询素材信息
    * */
    public static final String FINDRESOURCE = "https://api.example:8085/lnb/resourceController/findResource";

    /*
    * 添加素材信息
    * */
    public static final String ADDRESOURCE = "https://api.example:8085/lnb/resourceController/addResource";
    /*
    * 查询素材模板
    * */
    public static final String FINDTEMPLATE  = "https://api.example:8085/lnb/resourceController/findTemplate";
    /*
    * 发布喜迎客,点赞，收藏
    * */
    public static final String ADDRESOURCEWATCHCOUNT = "https://api.example:8085/lnb/resourceController/addResourceWatchCount";
    /*
     * 素材详情
     * */
    public static final String FINDRESOURCEBYID = "https://api.example:8085/lnb/resourceController/findResourceById";
    /*
     * 素材收藏
     * */
    public static final String COLLECTIONORLIKERESOURCE = "https://api.example:8085/lnb/resourceController/collectionOrLikeResource";

    /*
     *素材取消收藏
     * */
    public static final String UNCOLLECTIONORLIKERESOURCE = "https://api.example:8085/lnb/resourceController/unCollectionOrLikeResource";

}
