/*
 * Builds a two-field request map, sign and encrypt, from caller parameters, adding a fresh
 * timestamp and the auth token to the caller's own map along the way.
 */
package app.rentaza.app.NewHttp.http;

import android.content.Context;

import app.rentaza.app.utils.DesUtil;
import app.rentaza.app.utils.GlobalVariable;
import app.rentaza.app.utils.SignUtils;
import app.rentaza.app.utils.UserInfoUtils;

import java.util.HashMap;

public class ParamsUtil {

    public static HashMap<String,String> uploadParams(Context context, HashMap<String, String> params) {

        // Formatted before timestamp and token are added, so encrypt omits them while the sign
        // computed later includes them; if encryptDES throws, encrypt keeps this plain string.
        String strParams = SignUtils.formatUrlMap(params,true,false,false);
        String encrypt = strParams;
        GlobalVariable.timestamp = String.valueOf(System.currentTimeMillis());
        params.put("timestamp",GlobalVariable.timestamp);
        params.put("token", UserInfoUtils.getAuth());

        HashMap<String,String> data = new HashMap<>();
        try {
            encrypt = DesUtil.encryptDES(strParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String md5Password = SignUtils.md5Password(SignUtils.formatUrlMap(params,true,false,true));

        data.put("sign",md5Password);
        data.put("encrypt",encrypt);
        return data;
    }
}
