package app.rentaza.app;

/**
 * 常量类
 */
public class Constant {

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

    public static final String NOLOGINSEND = "http://api.example:8085/lnb/api/nologin/send";// 验证码发送
    public static final String  mUrl1 = "https://home.example/#/home";
    public static final String LOGIN = "http://api.example:8085/lnb/api/login"; // 用户登录
    public static final String  REGISTER = "http://api.example:8085/lnb/api/register";// 注册接口
    /*
     * 更新用户登录密码
     * */
    public static final String UPDATELOGINPWD = "http://api.example:8085/lnb/api/updateLoginPwd";
    public static final String LOGOUT = "http://api.example:8085/lnb/api/logout"; // 退出登录
    public static final String BANNERLIST = "http://api.example:8085/lnb/api/banner/list";// 轮播图
    /**
     * 新闻接口
     */
    public static final String NEWS_LIST = "http://api.example:8085/lnb/newInformationController/findByInformationVideoContent";//新闻列表
    /**
     * 品牌接口
     */
    public static final String PRODUCTLIST = "http://api.example:8085/lnb/api/product/list";// 品牌列表
    /**
     * 分享地址
     */
    public static String url = "http://mobile.umeng.com/social";

    //用户登录
    public static final String USERCONTROLLE_LOGIN = "http://api.example:8085/lnb/userController/login";
    //验证码登录
    public static final String CODELOGIN = "http://api.example:8085/lnb/api/codeLogin";

    public static final String ADDUSER = "http://api.example:8085/lnb/userController/addUser";
    /**
     * 我的 -- 查询获取个人信息
     *
     * */
    public static final String GETPERSONALINFORMATION = "http://api.example:8085/lnb/personalController/getPersonalInformation";

    /**
     * 我的 -- 修改个人信息
     *
     * */
    public static final String UPDATEPERSONALINFORMATION = "http://api.example:8085/lnb/personalController/updatePersonalInformation";
    /**
     * 我的 -- 查看系统消息列表
     **/
    public static final String READMESSAGE = "http://api.example:8085/lnb/messageController/readMessage";

    /**
     * 我的 -- 查看系统消息详情
     **/
    public static final String SELECTMESSAGE = "http://api.example:8085/lnb/messageController/selectMessage";

    /**
     * 我的 -- 获取当前登录人的APP
     **/
    public static final String GETPERSONALAPP = "http://api.example:8085/lnb/personalController/getPersonalApp";
    /*
    * 资讯接口
    * */
    public static final String FINDBYHEALTHY = "http://api.example:8085/lnb/newInformationController/findByHealthy";

    /*
    * 传值上传文件
    * */
    public static final String UPLOADFILES = "http://api.example:8085/lnb/uploadController/uploadFiles";
    /*上传图片base64*/
    public static final String UPLOADPICTURE = "http://api.example:8085/lnb/uploadController/uploadFileByBase64";

    /*
    * 在淘接口
    * */
    public static final String FINDBYONTAO = "http://api.example:8085/lnb/newInformationController/findByOnTao";
    /*
    * 个人中心开店申请单接口
    * */
    public static final String INSERTPERSONALHELP = "http://api.example:8085/lnb/personalController/insertPersonalHelp";
    /*
    * 查询当前用户资源
    * */
    public static final String PERSONALRESOURCE = "http://api.example:8085/lnb/personalController/getPersonalResource";

    /*
    *查询素材信息
    * */
    public static final String FINDRESOURCE = "http://api.example:8085/lnb/resourceController/findResource";

    /*
    * 添加素材信息
    * */
    public static final String ADDRESOURCE = "http://api.example:8085/lnb/resourceController/addResource";
    /*
    * 查询素材模板
    * */
    public static final String FINDTEMPLATE  = "http://api.example:8085/lnb/resourceController/findTemplate";
    /*
    * 发布喜迎客,点赞，收藏
    * */
    public static final String ADDRESOURCEWATCHCOUNT = "http://api.example:8085/lnb/resourceController/addResourceWatchCount";
    /*
     * 素材详情
     * */
    public static final String FINDRESOURCEBYID = "http://api.example:8085/lnb/resourceController/findResourceById";
    /*
     * 素材收藏
     * */
    public static final String COLLECTIONORLIKERESOURCE = "http://api.example:8085/lnb/resourceController/collectionOrLikeResource";

    /*
     *素材取消收藏
     * */
    public static final String UNCOLLECTIONORLIKERESOURCE = "http://api.example:8085/lnb/resourceController/unCollectionOrLikeResource";

}
