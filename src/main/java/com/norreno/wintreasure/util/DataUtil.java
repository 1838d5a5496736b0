/*
 * Wraps each backend call in a static method that builds a JSON object from its arguments, posts
 * it through processRequset and HttpUtil.httpPost as the single form field Values, and maps the
 * JSON reply to strings, lists or OutCome holders. Replies share one envelope: a State code, a
 * Context payload and often a fresh Token. State 200 means success and 206 marks the end of paged
 * data; 205, and in many methods 202, is treated as a rejected session. After a success many
 * methods store the returned Token through ResetTokens so the next call sends it, while a rejected
 * session runs tokenChange, which clears the users preferences and opens LoginActivity. Login and
 * profile calls also write display fields into the userInfo preferences.
 */
package com.norreno.wintreasure.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.activity.LoginActivity;
import com.norreno.wintreasure.entity.Address;
import com.norreno.wintreasure.entity.Banks;
import com.norreno.wintreasure.entity.Chong;
import com.norreno.wintreasure.entity.Homes;
import com.norreno.wintreasure.entity.OutCome;
import com.norreno.wintreasure.entity.ScanCodeSinglePrizeRecord;
import com.norreno.wintreasure.entity.ScanDetail;
import com.norreno.wintreasure.entity.TuiMessage;
import com.norreno.wintreasure.entity.UpdataVersion;
import com.norreno.wintreasure.entity.WelfareDetal;
import com.norreno.wintreasure.entity.Welfares;
import com.norreno.wintreasure.entity.WinHelper;
import com.norreno.wintreasure.entity.WithdrawDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: DataUtil
 * @ClassDescription: 数据获取工具类
 */

public class DataUtil {
    //设置调试标签
    private static final String tag = "DataUtil";
    /**
     * Bank type codes held as the strings "1" through "13", one per bank constant; they are plain
     * public statics, so any class can read or reassign them.
     */
    public static String ZHONGGUO = "1", GONGSHANG = "2", YOUZHENG = "3", NONGYE = "4", ZHAOSHANG = "5",
            JIANSHE = "6", XINYE = "7", GUANGDA = "8", JIAOTONG = "9", PUFA = "10", MINSHENG = "11",
            ZHONGXIN = "12", PINGAN = "13";
    /**
     * Bank display names matched by index with the icons in bangkimgs; the position of a name, not
     * its text, decides which icon it gets, so both arrays must be edited together and kept the
     * same length.
     */
    public static String bankimgnames[] = {"交通银行", "兴业银行", "平安银行", "浦发银行", "招商银行", "中国工商银行", "中国光大银行", "中国建设银行",
            "中国民生银行", "中国银行", "中国邮政储蓄银行", "中信银行", "中国农业银行"};
    /**
     * Drawable ids in exactly the same order as bankimgnames, thirteen entries each; the trailing
     * comma after the last id adds no element.
     */
    public static int bangkimgs[] = {R.drawable.ic_jiaotong, R.drawable.ic_xingye, R.drawable.ic_pingan,
            R.drawable.ic_pufa, R.drawable.ic_zhangshang, R.drawable.ic_gongshang, R.drawable.ic_guangda, R.drawable.ic_jianshe,
            R.drawable.ic_minsheng, R.drawable.ic_zhongguo, R.drawable.ic_youzheng, R.drawable.ic_zhongxin, R.drawable.ic_nongye,};

    /**
     * Builds a new name-to-icon map on every call by pairing bankimgnames[i] with bangkimgs[i], so
     * "交通银行" maps to R.drawable.ic_jiaotong and "中国农业银行" to R.drawable.ic_nongye. The loop is
     * bounded by the names array, so a shorter icon array would throw
     * ArrayIndexOutOfBoundsException; keeping the returned map avoids rebuilding it.
     */
    public static Map<String, Integer> bankimgmap() {
        Map<String, Integer> imgmap = new HashMap<String, Integer>();
        for (int i = 0; i < bankimgnames.length; i++) {
            // A name listed twice would keep only the later icon, because put replaces the earlier
            // mapping for the same key.
            imgmap.put(bankimgnames[i], bangkimgs[i]);
        }
        return imgmap;
    }

    /**
     * @return String String
     * @Fun toJsonValue
     * @Description 参数拼接返回String
     */
    private static String toJsonValue(String key[], String value[]) {
        // Serialises the pairs built by toJsonObject; this text is exactly what processRequset
        // later sends as the Values field.
        JSONObject jsonObject = toJsonObject(key, value);
        return jsonObject.toString();
    }

    /**
     * @return JSONObject JSONObject
     * @Fun toJsonObject
     * @Description 参数拼接返回JSONObject
     */
    private static JSONObject toJsonObject(String key[], String value[]) {
        // Keys and values are paired strictly by position, so key[i] always takes value[i] no
        // matter what the names say.
        JSONObject jsonObject = new JSONObject();
        try {
            // The loop is bounded by the key count only: extra values are ignored, as in
            // getBoundBanks, which passes six values for three keys, while a shorter value array
            // throws and the catch returns the pairs added so far.
            for (int i = 0, l = key.length; i < l; i++) {
                Log.i("key", key[i]);

                // On Android's org.json a null value removes the key instead of storing JSON null,
                // so a null argument leaves that field out of the request body entirely.
                jsonObject.put(key[i], value[i]);
            }
        } catch (Exception e) {
            // Any failure, including a null key, is only printed; the caller always receives a
            // JSONObject, which may hold fewer pairs than requested.
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * @return String String
     * @Fun login
     * @Description 登录的业务
     */
    public static String login(String mUserPhone, String mPass, String mToken, String dToken, Context context) {

        // The password goes through encryptData before it enters the body, so the raw password
        // never appears in the JSON; the two token arguments travel as Token and DeviceToken.
        String value = toJsonValue(new String[]{"UserPhone", "Pass", "Token", "DeviceToken"}, new String[]{mUserPhone, encryptData(mPass), mToken, dToken});

        // The phone number is handed to the HTTP helper alongside the body, in addition to
        // appearing inside the JSON.
        String result = processRequset("http://api.appserver.example/Api/Account/UserLogin", value, context, mUserPhone);

        Log.i("userreult", result);
        // Stays empty when there is no reply or the reply cannot be parsed, which lets callers
        // tell that case apart from a server message.
        String contextreult = "";
        if (result != null && result != "") {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);

                // On State 200 the method returns the string "200"; any other State returns the
                // server's Context text, which callers can show directly as the error.
                if (jsonObject.getString("State").equals("200")) {
                    // Context arrives as a JSON-encoded array string and only its first element is
                    // read; an empty array makes getJSONObject(0) throw, so the method returns an
                    // empty string.
                    JSONArray joJsonArray = new JSONArray(jsonObject.getString("Context"));
                    JSONObject josnObjectName = joJsonArray.getJSONObject(0);
                    SharedPreferences userInfo = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = userInfo.edit();
                    // The nickname is stored under name in userInfo, the same key that
                    // updateMyInfo overwrites after a profile change.
                    editor.putString("name", josnObjectName.getString("userNickName"));

                    // commit writes synchronously, so the nickname is on disk before the token
                    // steps below run.
                    editor.commit();
                    contextreult = jsonObject.getString("State");
                    // The token preferences are wiped before the new token is written, so a fresh
                    // login drops every other key kept there; ResetTokens, by contrast, overwrites
                    // only the token key.
                    WinTreasureApplication.getInstance().getTokenShareds().edit().clear().commit();
                    WinTreasureApplication.getInstance().getTokenShareds().edit().putString("token", jsonObject.getString("Token")).commit();
                } else {
                    contextreult = jsonObject.getString("Context");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return contextreult;
    }

    /**
     * @return List<String>
     * @Fun obtainMoney
     * @Description 获取余额
     */
    public static List<String> obtainMoney(String mUserPhone, String mToken, Context context) {
        // Only phone and token are sent; the reply carries the balance figures.
        String value = toJsonValue(new String[]{"UserPhone", "Token"}, new String[]{mUserPhone, mToken});
        JSONObject jsonObject;
        // The returned list holds amounts as strings in fixed positions: index 0 available, 1
        // total, 2 frozen.
        List<String> moneyreult = new ArrayList<String>();
        String result = processRequset("http://api.appserver.example/Api/Money/Home", value, context, mUserPhone);

        // No reply yields three "0" entries, so callers that read indexes 0 to 2 still find
        // values.
        if (result == null || result == "") {
            moneyreult.add("0");
            moneyreult.add("0");
            moneyreult.add("0");
        } else {
            try {
                jsonObject = new JSONObject(result);
                String statereult = jsonObject.getString("State");
                if ("200".equals(statereult)) {
                    String listreult = jsonObject.getString("Context");
                    JSONArray jsonarray = new JSONArray(listreult);
                    if (moneyreult.size() > 0) {
                        moneyreult.clear();
                    }
                    // Each array element appends three entries in the order available, total,
                    // frozen; a single-element reply gives a list of size 3, two elements would
                    // give size 6.
                    for (int i = 0; jsonarray.length() > i; i++) {
                        JSONObject arrayobject = jsonarray.getJSONObject(i);
                        moneyreult.add(arrayobject.getString("availableMoney"));
                        moneyreult.add(arrayobject.getString("totalMoney"));
                        moneyreult.add(arrayobject.getString("freezeMoney"));

                    }
                    // The Token from the reply replaces the stored one before returning, so the
                    // next request sends the new value.
                    ResetTokens(context, jsonObject.getString("Token"), jsonObject.getString("State"));
                    return moneyreult;
                } else if ("205".equals(statereult) || "202".equals(statereult)) {
                    tokenChange(context);
                    if (moneyreult.size() > 0) {
                        moneyreult.clear();
                    }
                    moneyreult.add("token有误");

                } else {
                    moneyreult.add("0");
                    moneyreult.add("0");
                    moneyreult.add("0");
                }
            } catch (JSONException e) {

                // A malformed reply leaves the list as filled so far, which can be empty or hold
                // fewer than three amounts.
                e.printStackTrace();
            }
        }
        return moneyreult;

    }

    /**
     * @return String String
     * @Fun AddGoodScan
     * @Description 添加扫码商品
     */
    public static String AddGoodScan(String mUserPhone, String mToken, String mAddressId, String mCode, Context mcontext) {
        // Sends the scanned code together with the address id chosen by the caller, plus phone and
        // token.
        String value = toJsonValue(new String[]{"UserPhone", "Token", "AddressId", "Code"}, new String[]{mUserPhone, mToken,
                mAddressId, mCode});

        String result = processRequset("http://api.appserver.example/Api/Activity/SetAddCode", value, mcontext, mUserPhone);

        Log.i("userreult", result);
        // Returns "200" on success, the server's Context message otherwise, and an empty string
        // when the reply is missing or unparseable; this method neither refreshes the stored token
        // nor redirects to login.
        String contextreult = "";
        if (result != null && result != "") {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);

                if (jsonObject.getString("State").equals("200")) {

                    contextreult = jsonObject.getString("State");
                } else {
                    contextreult = jsonObject.getString("Context");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return contextreult;
    }

    /**
     * @return String String
     * @Fun welfareSet
     * @Description 设置地址
     */
    public static String welfareSet(String mUserPhone, String mToken, String mAddressId, String mId, Context mcontext) {
        // Sends the item Id with the chosen AddressId; reply handling matches AddGoodScan, with no
        // token refresh and no redirect on 205.
        String value = toJsonValue(new String[]{"UserPhone", "Token", "AddressId", "Id"}, new String[]{mUserPhone, mToken,
                mAddressId, mId});

        String result = processRequset("http://api.appserver.example/Api/Welfare/Set", value, mcontext, mUserPhone);

        String contextreult = "";
        if (result != null && result != "") {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);

                if (jsonObject.getString("State").equals("200")) {

                    contextreult = jsonObject.getString("State");
                } else {
                    contextreult = jsonObject.getString("Context");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return contextreult;
    }

    /************************扫码明细****************************/
    public static OutCome<List<ScanDetail>> SelectScanDetail(Context context, String mUserPhone, String mToken, String mPage) {
        // Page is passed through as a string; no range or numbering is checked here.
        String value = toJsonValue(new String[]{"UserPhone", "Token", "Page"}, new String[]{mUserPhone, mToken, mPage});

        OutCome<List<ScanDetail>> outCome;
        JSONObject jsonObject;
        // The OutCome code tells the caller which case occurred: "succeed" with a list as object,
        // or a message string with no object set.
        outCome = new OutCome<List<ScanDetail>>();
        String result = processRequset("http://api.appserver.example/Api/Activity/ScanCodeRercoad", value, context, mUserPhone);
        List<ScanDetail> listScanDetail = new ArrayList<ScanDetail>();
        // A missing reply sets the fixed invalid-request message and skips parsing.
        if (result == null || result == "") {
            outCome.setCode("无效请求");

        } else {
            try {
                jsonObject = new JSONObject(result);
                String statereult = jsonObject.getString("State");
                if ("200".equals(statereult)) {
                    String listreult = jsonObject.getString("Context");
                    JSONArray jsonarray = new JSONArray(listreult);
                    // Each array element becomes one ScanDetail. showImg and name use optString,
                    // so a record without them gets empty strings, while a missing isWin, phone,
                    // scanCodeId, winMoney, serial or scanTime makes getString throw and abandons
                    // the whole page, leaving the OutCome without a code from this method.
                    for (int i = 0; jsonarray.length() > i; i++) {
                        ScanDetail scanDetail = new ScanDetail();
                        JSONObject arrayobject = jsonarray.getJSONObject(i);
                        scanDetail.setIsWin(arrayobject.getString("isWin"));
                        scanDetail.setPhonenum(arrayobject.getString("phone"));
                        scanDetail.setScanCodeId(arrayobject.getString("scanCodeId"));
                        scanDetail.setWinMoney(arrayobject.getString("winMoney"));
                        scanDetail.setSerial(arrayobject.getString("serial"));
                        scanDetail.setScanTime(arrayobject.getString("scanTime"));
                        scanDetail.setImgurl(arrayobject.optString("showImg"));
                        scanDetail.setNames(arrayobject.optString("name"));
                        listScanDetail.add(scanDetail);
                    }
                    outCome.setObject(listScanDetail);

                    outCome.setCode("succeed");
                    // The fresh Token is stored before returning, so the next page request sends
                    // it.
                    ResetTokens(context, jsonObject.getString("Token"), jsonObject.getString("State"));
                    return outCome;
                } else if ("206".equals(statereult)) {
                    outCome.setCode("已无更多数据");
                } else if ("205".equals(statereult) || "202".equals(statereult)) {
                    tokenChange(context);
                    outCome.setCode("安全状态异常");
                } else {
                    // Any other State passes the server's Context text through as the code.
                    outCome.setCode(jsonObject.getString("Context"));
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        return outCome;
    }

	/*********************
     * 充值明细
	 ****************/

    public static OutCome<List<Chong>> ChongzhiDetail(Context context, String mUserPhone, String mToken, String mPage) {
        // Same request shape and reply cases as SelectScanDetail, for recharge records.
        String value = toJsonValue(new String[]{"UserPhone", "Token", "Page"}, new String[]{mUserPhone, mToken, mPage});

        OutCome<List<Chong>> outCome;
        JSONObject jsonObject;
        outCome = new OutCome<List<Chong>>();
        String result = processRequset("http://api.appserver.example/Api/Money/RechargeRecord", value, context, mUserPhone);
        List<Chong> listRechargeDetail = new ArrayList<Chong>();
        if (result == null || result == "") {
            outCome.setCode("无效请求");

        } else {
            try {
                jsonObject = new JSONObject(result);
                String statereult = jsonObject.getString("State");
                if ("200".equals(statereult)) {
                    String listreult = jsonObject.getString("Context");
                    JSONArray jsonarray = new JSONArray(listreult);
                    // Every field here uses optString, so a missing field becomes an empty string
                    // and only a malformed array or element aborts the page.
                    for (int i = 0; jsonarray.length() > i; i++) {
                        Chong rechargeDetail = new Chong();
                        JSONObject arrayobject = jsonarray.getJSONObject(i);
                        rechargeDetail.setCreatetime(arrayobject.optString("createtime"));
                        // The record id key is Id with a capital I, unlike the lower-case keys
                        // beside it.
                        rechargeDetail.setId(arrayobject.optString("Id"));
                        rechargeDetail.setMoney(arrayobject.optString("money"));
                        rechargeDetail.setOrderNumber(arrayobject.optString("orderNumber"));
                        rechargeDetail.setRemarks(arrayobject.optString("remarks"));
                        rechargeDetail.setState(arrayobject.optString("state"));
                        listRechargeDetail.add(rechargeDetail);
                    }
                    outCome.setObject(listRechargeDetail);

                    outCome.setCode("succeed");
                    ResetTokens(context, jsonObject.getString("Token"), jsonObject.getString("State"));
                    return outCome;
                } else if ("206".equals(statereult)) {
                    outCome.setCode("已无更多数据");
                } else if ("205".equals(statereult) || "202".equals(statereult)) {
                    tokenChange(context);
                    outCome.setCode("安全状态异常");
                } else {
                    outCome.setCode(jsonObject.getString("Context"));
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        return outCome;
    }

	/*********************************
     * 提现明细
	 **************************************/
    public static OutCome<List<WithdrawDetail>> SelectWithdrawDetail(Context context, String mUserPhone, String mToken, String mPage) {
        // Same request shape and reply cases as SelectScanDetail, for withdrawal records.
        String value = toJsonValue(new String[]{"UserPhone", "Token", "Page"}, new String[]{mUserPhone, mToken, mPage});

        OutCome<List<WithdrawDetail>> outCome;
        JSONObject jsonObject;
        outCome = new OutCome<List<WithdrawDetail>>();
        String result = processRequset("http://api.appserver.example/Api/Money/Withdrawal", value, context, mUserPhone);
        List<WithdrawDetail> listWithdrawDetail = new ArrayList<WithdrawDetail>();
        if (result == null || result == "") {
            outCome.setCode("无效请求");

        } else {
            try {
                jsonObject = new JSONObject(result);
                String statereult = jsonObject.getString("State");
                if ("200".equals(statereult)) {
                    String listreult = jsonObject.getString("Context");
                    JSONArray jsonarray = new JSONArray(listreult);
                    for (int i = 0; jsonarray.length() > i; i++) {
                        WithdrawDetail withdrawDetail = new WithdrawDetail();
                        JSONObject arrayobject = jsonarray.getJSONObject(i);
                        // classification "1" takes bankName from the record; any other value,
                        // including a missing one since optString gives an empty string, stores a
                        // fixed label in the bank field instead.
                        if (arrayobject.optString("classification").equals("1")) {
                            withdrawDetail.setBankId(arrayobject.getString("bankName"));
                        } else {
                            withdrawDetail.setBankId("支付宝");

                        }
                        withdrawDetail.setCreateTime(arrayobject.getString("createTime"));
                        withdrawDetail.setMoney(arrayobject.getString("money"));
                        withdrawDetail.setAuditState(arrayobject.getString("auditState"));
                        withdrawDetail.setAuditState_cn(arrayobject.getString("auditState_cn"));
                        // The card number goes through setMbankNumber, while the bank name or
                        // fixed label goes through setBankId.
                        withdrawDetail.setMbankNumber(arrayobject.getString("bankNumber"));
                        withdrawDetail.setOrderNumber(arrayobject.getString("orderNumber"));
                        listWithdrawDetail.add(withdrawDetail);
                    }
                    outCome.setObject(listWithdrawDetail);

                    outCome.setCode("succeed");
                    ResetTokens(context, jsonObject.getString("Token"), jsonObject.getString("State"));
                    return outCome;
                } else if ("206".equals(statereult)) {
                    outCome.setCode("已无更多数据");
                } else if ("205".equals(statereult) || "202".equals(statereult)) {
                    tokenChange(context);
                    outCome.setCode("安全状态异常");
                } else {
                    outCome.setCode(jsonObject.getString("Context"));
                }
            } catch (JSONException e) {

                e.printStackTrace();
                // Unlike the other list methods, a parse failure here returns null rather than an
                // OutCome, so callers must check for null before reading the code.
                outCome = null;
            }
        }

        return outCome;
    }

    /**************************扫码************************/

    public static OutCome<String> ScanCode(Context context, String mUserPhone, String mToken, String mCode, String mPort) {
        // Code and Port are passed through unchanged from the caller together with phone and
        // token.
        String value = toJsonValue(new String[]{"Code", "Port", "UserPhone", "Token"}, new String[]{mCode, mPort, mUserPhone, mToken});

        // No State interpretation happens here: the raw State becomes the code and Context the
        // object, and the method neither refreshes the token nor calls tokenChange, leaving every
        // case to the caller.
        OutCome<String> out = new OutCome<String>();
        String result = processRequset("http://api.appserver.example/Api/Activity/ScanCodeV20", value, context, mUserPhone);
        // Only a null reply is skipped; an empty or invalid reply fails in the JSONObject
        // constructor and the OutCome is returned with nothing set.
        if (result != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
                // optString lets a reply without Context still carry its State as the code.
                out.setObject(jsonObject.optString("Context"));
                out.setCode(jsonObject.getString("State"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return out;
    }

    /*************************
     * 获取提现方式
     * ***********************/
    public static OutCome<List<Banks>> seeWithdraw(Context context, String mUserPhone, String mToken, String mMode) {
        // Mode selects the operation on the shared bank endpoint; getBoundBanks sends see and
        // rebound sends unbundling to the same address.
        String value = toJsonValue(new String[]{"UserPhone", "Token", "Mode"}, new String[]{mUserPhone, mToken, mMode});
        OutCome<List<Banks>> outresult = new OutCome<List<Banks>>();
        List<Banks> banklist = new ArrayList<Banks>();
        if (null == processRequset("http://api.appserver.example/Api/Money/Bank", value, context, mUserPhone) || processRequset("http://api.appserver.example/Api/Money/Bank", value, context, mUserPhone).equals("")) {
            // A missing or empty reply gives the fixed connection-timeout message as the code.
            outresult.setCode("服务器连接超时");
        } else {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(processRequset("http://api.appserver.example/Api/Money/Bank", value, context, mUserPhone));
                String statereult = jsonObject.getString("State");
                if ("200".equals(statereult)) {
                    String newresult = jsonObject.getString("Context");
                    JSONArray jsonArray = new JSONArray(newresult);
                    // Each entry yields bankId, bankName and bankNumber; if any is missing
                    // getString throws and the OutCome is returned with no code set.
                    for (int i = 0; jsonArray.length() > i; i++) {
                        Banks banks = new Banks();
                        JSONObject josnObject = jsonArray.getJSONObject(i);
                        banks.setBankId(josnObject.getString("bankId"));
                        banks.setBankName(josnObject.getString("bankName"));
                        banks.setBankNumber(josnObject.getString("bankNumber"));
                        banklist.add(banks);
                    }
                    // The list is set as object and the code becomes "succeed" before the token
                    // refresh.
                    outresult.setObject(banklist);
                    outresult.setCode("succeed");
                    ResetTokens(context, jsonObject.getString("Token"), jsonObject.getString("State"));
                    return outresult;
                } else if ("205".equals(statereult) || "202".equals(statereult)) {
                    tokenChange(context);
                    // On a rejected session the raw State, "205" or "202", becomes the code,
                    // unlike the list methods that set a message.
                    outresult.setCode(statereult);
                } else {
                    outresult.setCode(jsonObject.getString("Context"));
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }


        return outresult;
    }

    /**
     * @return OutCome<List<Banks>>
     * @Fun getBanks
     * @Description 获取银行卡绑定账号信息
     */
    public static OutCome<List<Banks>> getBanks(Context context, String mUserPhone, String mToken) {
        String value = toJsonValue(new String[]{"UserPhone", "Token"}, new String[]{mUserPhone, mToken});
        OutCome<List<Banks>> outresult = new OutCome<List<Banks>>();
        // Lists the cards bound to the account, using phone and token only.
        String result = processRequset("http://api.appserver.example/Api/Money/Banks", value, context, mUserPhone);
        List<Banks> banklist = new ArrayList<Banks>();
        // Only null counts as no reply here; an empty string reaches the JSON parser and ends in
        // the catch.
        if (result == null) {
            outresult.setCode("无效请求");
        } else {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);
                String statereult = jsonObject.getString("State");
                if ("200".equals(statereult)) {
                    String newresult = jsonObject.getString("Context");
                    JSONArray jsonArray = new JSONArray(newresult);
                    for (int i = 0; jsonArray.length() > i; i++) {
                        Banks banks = new Banks();
                        JSONObject josnObject = jsonArray.getJSONObject(i);
                        // Id and CardName fill the bank id and bank name; no card number is read
                        // from this reply.
                        banks.setBankId(josnObject.getString("Id"));
                        banks.setBankName(josnObject.getString("CardName"));
                        banklist.add(banks);
                    }
                    outresult.setObject(banklist);
                    outresult.setCode("succeed");
                    ResetTokens(context, jsonObject.getString("Token"), jsonObject.getString("State"));
                    return outresult;
                } else if ("205".equals(statereult) || "202".equals(statereult)) {
                    tokenChange(context);
                    // The raw State is the code after a rejected session, matching seeWithdraw.
                    outresult.setCode(statereult);
                } else {
                    outresult.setCode(jsonObject.getString("Context"));
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }


        return outresult;
    }

    /**
     * @return String String
     * @Fun inWithdraw
     * @Description 绑定银行卡获取银行卡绑定账号信息
     */
    public static String inWithdraw(Context context, String mUserPhone, String mToken, String mBankNumber, String mRealName, String mIdCard, String mBankName, String mBankTypeId) {
        // BankTypeName carries the caller's bank name and BankTypeId its type id, in the same body
        // as the card number, real name and ID card.
        String value = toJsonValue(new String[]{"UserPhone", "Token", "BankNumber", "BankTypeName", "BankTypeId", "RealName", "IdCard"},
                new String[]{mUserPhone, mToken, mBankNumber, mBankName, mBankTypeId, mRealName, mIdCard});
        JSONObject jsonObject;
        String newresult = "";
        String result = processRequset("http://api.appserver.example/Api/Money/BankBinding", value, context, mUserPhone);
        if (result != null) {
            try {
                jsonObject = new JSONObject(result);
                // Returns the State itself for "200" and "205" and the Context text for any other
                // State, so a 202 reply comes back as a message without a redirect.
                if (!jsonObject.getString("State").equals("200") && !jsonObject.getString("State").equals("205")) {
                    newresult = jsonObject.getString("Context");
                } else {
                    newresult = jsonObject.getString("State");
                    // Only 205 triggers tokenChange here, after which the caller still receives
                    // "205".
                    if ("205".equals(newresult)) tokenChange(context);
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        // An empty string means no reply or an unparseable one.
        return newresult;
    }

    /* 兑奖
     * ***/
    public static String getWithdraw(Context context, String mUserPhone, String mToken, String mBankNumber, String mBankName, String mBankId, String mMoney, String mMode, String mCode) {
        // Sends bank details, amount, Mode and Code in one request to the shared bank endpoint;
        // the amount stays the string the caller gave.
        String value = toJsonValue(new String[]{"UserPhone", "Token", "BankNumber", "BankName", "BankId", "Money", "Mode", "Code"},
                new String[]{mUserPhone, mToken, mBankNumber, mBankName, mBankId, mMoney, mMode, mCode});
        JSONObject jsonObject;
        String newresult = "";

        String result = processRequset("http://api.appserver.example/Api/Money/Bank", value, context, mUserPhone);
        if (result != null) {
            try {
                jsonObject = new JSONObject(result);
                // Same result rule as inWithdraw: "200" or "205" as the State, otherwise the
                // Context text.
                if (!jsonObject.getString("State").equals("200") && !jsonObject.getString("State").equals("205")) {
                    newresult = jsonObject.getString("Context");

                } else {
                    newresult = jsonObject.getString("State");
                    if ("205".equals(newresult)) tokenChange(context);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return newresult;
    }


    /************************
     * 提交支付宝信息
     **********************************/
    public static String alipay(Context context, String mUserPhone, String mToken, String alipayNum, String mMoney, String mCode) {
        // Mode is fixed to "alipay" and the caller's account number goes under the Alipay key,
        // alongside amount and Code.
        String value = toJsonValue(new String[]{"UserPhone", "Token", "Alipay", "Money", "Mode", "Code"},
                new String[]{mUserPhone, mToken, alipayNum, mMoney, "alipay", mCode});
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Values", value);
        JSONObject jsonObject;
        String newresult = "";

        String result = processRequset("http://api.appserver.example/Api/Alipay", value, context, mUserPhone);
        if (result != null) {
            try {
                jsonObject = new JSONObject(result);
                // Same result rule as inWithdraw: "200" or "205" as the State, otherwise the
                // Context text.
                if (!jsonObject.getString("State").equals("200") && !jsonObject.getString("State").equals("205")) {
                    newresult = jsonObject.getString("Context");

                } else {
                    newresult = jsonObject.getString("State");
                    if ("205".equals(newresult)) tokenChange(context);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return newresult;
    }

    /************************
     * 用户注册
     **********************************/
    public static String registUsers(String username, String password, String yanzheng, String mMode, Context context) {
        // The password is hashed through encryptData; Code carries the caller's yanzheng value and
        // Mode is passed through unchanged.
        String value = toJsonValue(new String[]{"UserPhone", "Pass", "Code", "Mode"},
                new String[]{username, encryptData(password), yanzheng, mMode});

        JSONObject jsonObject;
        String jsonresult = "";
        String result = processRequset("http://api.appserver.example/Api/Account/UserRegister", value, context, username);
        if (result != null) {
            try {
                jsonObject = new JSONObject(result);
                // optString means a reply without State falls into the else branch, which returns
                // Context or throws if Context is missing too, leaving an empty result.
                if (jsonObject.optString("State").equals("200")) {
                    jsonresult = jsonObject.optString("State");

                } else {
                    jsonresult = jsonObject.getString("Context");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonresult;
    }

    /************************
     * 用户忘记密码
     **********************************/
    public static String ReturnUsers(String username, String password, String yanzheng, String mMode, Context context) {
        // Same request shape and endpoint as registUsers, except that the hashed password goes
        // under NewPass instead of Pass.
        String value = toJsonValue(new String[]{"UserPhone", "NewPass", "Code", "Mode"},
                new String[]{username, encryptData(password), yanzheng, mMode});

        JSONObject jsonObject;
        String jsonresult = "";
        String result = processRequset("http://api.appserver.example/Api/Account/UserRegister", value, context, username);
        if (result != null) {
            try {
                jsonObject = new JSONObject(result);
                if (jsonObject.optString("State").equals("200")) {
                    jsonresult = jsonObject.optString("State");

                } else {
                    jsonresult = jsonObject.getString("Context");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonresult;
    }

    /* 修改密码
     * ***/
    public static String UpdataPassWord(String username, String newpass, String password, Context mcontext) {
        // Both old and new passwords are hashed; Mode is fixed to updatePass and no token is
        // included in the body.
        String value = toJsonValue(new String[]{"UserPhone", "Pass", "Mode", "NewPass"},
                new String[]{username, encryptData(password), "updatePass", encryptData(newpass)});
        JSONObject jsonObject;
        String jsonresult = "";
        String result = processRequset("http://api.appserver.example/Api/Account/UserRegister", value, mcontext, username);
        if (result != null) {
            try {
                jsonObject = new JSONObject(result);
                String codes = jsonObject.getString("State");
                // Context is read before the State check, so a reply without Context throws even
                // on success and the method returns an empty string.
                String strcontext = jsonObject.getString("Context");
                if (codes.equals("200")) {
                    // On success this returns the server's Context text, not "200", so callers
                    // must not compare the result with the State code.
                    jsonresult = strcontext;
                    ResetTokens(mcontext, jsonObject.getString("Token"), jsonObject.getString("State"));

                } else if (codes.equals("205")) {
                    // After 205 the result stays empty while tokenChange sends the user to the
                    // login screen.
                    tokenChange(mcontext);
                } else {
                    jsonresult = jsonObject.getString("Context");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonresult;
    }

    /**
     * @return String String
     * @Fun processRequset
     * @Description 处理请求 返回结果
     */
    public static String processRequset(String url, String value, Context context, String mUserPhone) {
        String result;
        HashMap<String, String> valueMap = new HashMap<String, String>();
        // Every request is wrapped as one form field named Values holding the JSON text.
        valueMap.put("Values", value);
        // The call returns only when HttpUtil.httpPost returns, so every method in this class
        // blocks its thread for the full round trip.
        result = HttpUtil.httpPost(url, valueMap, mUserPhone);
        Log.i("result1", result);
        return result;
    }

    private static String encryptData(String password) {
        // Login, registration, password reset and password change all route passwords through
        // here, so any change to the hashing changes what each of those requests sends.
        return EncryDecry.string2MD5(password);
    }

    public static void ResetTokens(Context context, String tokens, String code) {
        // Overwrites only the token key in the application's token preferences and keeps any other
        // keys; commit makes the new value visible to the next request at once.
        WinTreasureApplication.getInstance().getTokenShareds().edit().putString("token", tokens).commit();
    }

    public static String setInfo(Context context, String userPhone, String token, String nikeName, String gender, String birthday) {

        // Mode "update" asks the profile endpoint to change nickname, sex and birthday; getInfo
        // calls the same endpoint with Mode "see".
        String value = toJsonValue(new String[]{"UserPhone", "Token", "Mode", "NickName", "Sex", "Birthday"},
                new String[]{userPhone, token, "update", nikeName, gender, birthday});

        String result = processRequset("http://api.appserver.example/Api/Account/UserInfo", value, context, userPhone);

        String contextreult = "";
        if (result != null && result != "") {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);
                String code = jsonObject.getString("State");
                if (code == null) {
                    contextreult = "操作失败，请稍后再试";
                } else if (code.equals("200")) {
                    contextreult = "设置成功";

                    // gender "1" and "2" are stored as display labels; any other value, such as
                    // "0", is stored unchanged.
                    if (gender.equals("1")) {
                        gender = "男";
                    } else if (gender.equals("2")) {
                        gender = "女";
                    }

                    // These keys differ from updateMyInfo, which writes name, sex and birthday, so
                    // readers of userInfo must know which method saved the profile.
                    SharedPreferences useInfo = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = useInfo.edit();
                    editor.putString("linkName", nikeName);
                    editor.putString("genderStr", gender);

                    // The key is spelled brithday here; readers must use that exact spelling to
                    // find the value.
                    editor.putString("brithday", birthday);
                    editor.commit();
                    if (jsonObject.getString("Token") != null) {
                        if (jsonObject.getString("Token").equals("")) {

                        }
                    }
                    // The fresh Token is stored after the profile fields are committed.
                    ResetTokens(context, jsonObject.getString("Token"), jsonObject.getString("State"));
                } else if (code.equals("205") || "202".equals(code)) {
                    tokenChange(context);
                    // A rejected session returns the fixed security message after tokenChange.
                    contextreult = "安全状态异常";
                } else {
                    contextreult = jsonObject.getString("Context");
                }
            } catch (JSONException e) {
                // A parse failure returns the generic failure message instead of an empty string.
                contextreult = "操作失败，请稍后再试";
                e.printStackTrace();
            }
        }
        return contextreult;
    }

    /**
     * @return String String
     * @Fun Captchagets
     * @Description 获取验证码
     */

    public static String Captchagets(String usernames, Context context) {

        // Only the phone number is sent.
        String value = toJsonValue(new String[]{"UserPhone"}, new String[]{usernames});
        JSONObject jsonObject;
        String result = processRequset("http://api.appserver.example/Api/Code/Verification", value, context, usernames);
        String contextreult = "";
        try {
            if (result != null) {
                if (result == null || result.equals("")) {
                    contextreult = "服务器繁忙，正在努力尝试";
                } else {

                    jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("State");
                    if (code.equals("200")) {
                        contextreult = code;
                    } else {
                        contextreult = jsonObject.getString("Context");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns "200" on success, the Context text otherwise, and an empty string when no reply
        // came back or it could not be parsed.
        return contextreult;
    }

    public static String[] getInfo(Context context, String userPhone, String token) {
        // Mode "see" reads the profile through the same endpoint that setInfo writes to.
        String value = toJsonValue(new String[]{"UserPhone", "Token", "Mode"}, new String[]{userPhone, token, "see"});

        String result = processRequset("http://api.appserver.example/Api/Account/UserInfo", value, context, userPhone);
        String[] user = null;
        if (result != null && result != "") {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);
                String code = jsonObject.getString("State");
                if (code == null) {
                    user = null;
                } else if (code.equals("200")) {
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("Context"));
                    JSONObject josnObject;
                    // Each element overwrites user, so only the last record survives; an empty
                    // array leaves the result null.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        josnObject = jsonArray.getJSONObject(i);
                        // The array holds nickname, sex and birthday in that order; sex comes back
                        // raw, not mapped to a label as setInfo and updateMyInfo do.
                        user = new String[]{josnObject.getString("userNickName"), josnObject.getString("userSex"), josnObject.getString("userBirthday")};
                    }
                } else if (code.equals("205") || "202".equals(code)) {
                    // A rejected session returns null after the redirect, the same as any other
                    // failure, so the result alone cannot tell them apart.
                    tokenChange(context);
                } else {
                    user = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                user = null;
            }
        }
        return user;
    }


    /**
     * 获取绑定银行
     *
     * @param context
     * @param mUserPhone
     * @param mToken
     * @return
     */
    public static ArrayList<Banks> getBoundBanks(Context context, String mUserPhone, String mToken) {
        // toJsonObject stops at the key count, so only the first three values are paired and the
        // three trailing empty strings never reach the body.
        String value = toJsonValue(new String[]{"UserPhone", "Token", "Mode"}, new String[]{mUserPhone, mToken, "see", "", "", ""});

        String result = processRequset("http://api.appserver.example/Api/Money/Bank", value, context, mUserPhone);

        JSONObject jsonObject;
        // An empty list is returned for every failure, including a rejected session, so callers
        // cannot tell an account with no cards from an error.
        ArrayList<Banks> banklist = new ArrayList<Banks>();
        if (result != null) {
            try {
                jsonObject = new JSONObject(result);
                String statereult = jsonObject.getString("State");
                if ("200".equals(statereult)) {
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("Context"));
                    for (int i = 0; jsonArray.length() > i; i++) {
                        Banks banks = new Banks();
                        JSONObject josnObject = jsonArray.getJSONObject(i);
                        banks.setBankId(josnObject.getString("bankId"));
                        banks.setBankName(josnObject.getString("bankName"));
                        banks.setBankNumber(josnObject.getString("bankNumber"));
                        banklist.add(banks);
                    }
                    ResetTokens(context, jsonObject.getString("Token"), jsonObject.getString("State"));
                    return banklist;
                } else if (statereult.equals("205") || "202".equals(statereult)) {
                    tokenChange(context);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return banklist;
    }

    public static String rebound(Context context, String username, String tokens, String mBankId, String mBankNumber) {
        String resStr = "";
        // Mode "unbundling" on the shared bank endpoint targets the card given by BankId and
        // BankNumber.
        String values = toJsonValue(
                new String[]{"UserPhone", "Token", "BankId", "Mode", "BankNumber"},
                new String[]{username, tokens, mBankId, "unbundling", mBankNumber});
        String result = processRequset("http://api.appserver.example/Api/Money/Bank", values, context, username);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            // Returns a fixed success text on 200, a fixed failure text after a rejected session,
            // and the Context text otherwise; a parse failure leaves the empty string.
            if (jsonObject.optString("State").equals("200")) {
                resStr = "解绑成功";
                ResetTokens(context, jsonObject.getString("Token"), jsonObject.getString("State"));
            } else if (jsonObject.optString("State").equals("205") || jsonObject.optString("State").equals("202")) {
                tokenChange(context);
                resStr = "解绑失败，请稍后再试";
            } else {
                resStr = jsonObject.optString("Context");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resStr;
    }

    public static OutCome<Homes> getHomesData(String userPhone, String token, Context mcontext) {
        JSONObject jsonObject;
        String value = toJsonValue(new String[]{"UserPhone", "Token"}, new String[]{userPhone, token});
        OutCome<Homes> homes = new OutCome<Homes>();
        // Fetches the home screen data in one request.
        String result = processRequset("http://api.appserver.example/Api/Home/IndexV20", value, mcontext, userPhone);
        if (result == null || result == "") {
            homes.setCode("无效请求");
        } else {
            try {
                jsonObject = new JSONObject(result);
                String statereult = jsonObject.getString("State");
                if ("200".equals(statereult)) {
                    String listreult = jsonObject.getString("Context");
                    Homes mhomes = new Homes();
                    List<String> imglist = new ArrayList<String>();
                    // Context here is a JSON object, not an array, holding Home, Money and Welfare
                    // sections, each an encoded array.
                    JSONObject contextObject = new JSONObject(listreult);
                    //Home
                    String homejson = contextObject.optString("Home");
                    // A missing section makes optString return an empty string, which the
                    // JSONArray constructor rejects, so the catch skips every later section and
                    // the OutCome keeps no code or object.
                    JSONArray homearray = new JSONArray(homejson);
                    for (int m = 0; homearray.length() > m; m++) {
                        JSONObject homeobject = homearray.getJSONObject(m);
                        // Only imgurl is kept from each Home entry, giving the image URL list for
                        // setTitleimg in reply order.
                        imglist.add(homeobject.optString("imgurl"));
                    }
                    mhomes.setTitleimg(imglist);

                    //Money
                    String moneyjson = contextObject.optString("Money");
                    JSONArray moneyarray = new JSONArray(moneyjson);
                    for (int m = 0; moneyarray.length() > m; m++) {
                        JSONObject moneyobject = moneyarray.getJSONObject(m);
                        // setMoney runs once per element, so with several Money entries the last
                        // one wins.
                        mhomes.setMoney(moneyobject.optString("money"));
                    }

                    //Welfare
                    String welfare = contextObject.optString("Welfare");
                    JSONArray welfarearray = new JSONArray(welfare);
                    for (int m = 0; welfarearray.length() > m; m++) {
                        JSONObject welfareobject = welfarearray.getJSONObject(m);
                        Welfares mWelfares = new Welfares();
                        mWelfares.setRowId(welfareobject.optString("rowId"));
                        mWelfares.setId(welfareobject.optString("Id"));
                        mWelfares.setName(welfareobject.optString("Name"));
                        mWelfares.setValue(welfareobject.optString("Value"));
                        mWelfares.setUnit(welfareobject.optString("Unit"));
                        mWelfares.setProImage(welfareobject.optString("ProImage"));
                        mWelfares.setPicSmall(welfareobject.optString("PicSmall"));
                        mWelfares.setPicProduct(welfareobject.optString("PicProduct"));
                        mWelfares.setIntroduce(welfareobject.optString("Introduce"));
                        mWelfares.setReceiveWay(welfareobject.optString("ReceiveWay"));
                        mWelfares.setEndTime(welfareobject.optString("EndTime"));
                        mWelfares.setStartTime(welfareobject.optString("StartTime"));
                        mWelfares.setSubscript(welfareobject.optString("Subscript"));
                        mWelfares.setSurplusNumber(welfareobject.optString("SurplusNumber"));
                        mWelfares.setNumber(welfareobject.optString("Number"));
                        mWelfares.setTitle(welfareobject.optString("Title"));
                        mWelfares.setRules(welfareobject.optString("Rules"));
                        // IsWin is read as an int; a missing or non-numeric value becomes 0
                        // through optInt.
                        mWelfares.setIsWin(welfareobject.optInt("IsWin"));
                        mWelfares.setReciveAddressId(welfareobject.optString("ReciveAddressId"));
                        // Entries are appended to the list that Homes exposes through getWelfares,
                        // in reply order.
                        mhomes.getWelfares().add(mWelfares);
                    }
                    homes.setObject(mhomes);
                    homes.setCode("succeed");
                    // The fresh Token is stored only after all three sections parsed.
                    ResetTokens(mcontext, jsonObject.getString("Token"), jsonObject.getString("State"));
                    return homes;
                } else if ("206".equals(statereult)) {
                    homes.setCode("已无更多数据");
                } else if ("205".equals(statereult) || "202".equals(statereult)) {
                    tokenChange(mcontext);
                    homes.setCode("安全状态异常");
                } else {
                    homes.setCode(jsonObject.getString("Context"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return homes;
    }

    public static String loadImage(String userPhone, String token, String fileName, String fileData, Context context) {
        JSONObject jsonObj;
        // FileData travels inside the JSON text as the caller's string, so the whole upload is one
        // Values field.
        String value = toJsonValue(new String[]{"UserPhone", "Token", "FileName", "FileData"}, new String[]{userPhone, token, fileName, fileData});
        String result = processRequset("http://api.appserver.example/Api/Common/imgUpLoadbyte", value, context, userPhone);
        // Starts null, so a parse failure returns null while a missing reply returns the fixed
        // upload-failed text.
        String contextreult = null;
        if (result != null && result != "") {
            try {
                jsonObj = new JSONObject(result);
                String statereult = jsonObj.getString("State");
                if ("200".equals(statereult)) {
                    // Success and non-token failures both return Context, so callers tell them
                    // apart only by its content.
                    contextreult = jsonObj.getString("Context");
                } else if ("205".equals(statereult) || "202".equals(statereult)) {
                    tokenChange(context);
                    // A rejected session returns the fixed security message after tokenChange.
                    contextreult = "安全状态异常";
                } else {
                    contextreult = jsonObj.getString("Context");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            contextreult = "上传失败";
        }
        return contextreult;
    }

    public static List<TuiMessage> getMessage(String userPhone, String token, String msgID, Context context) {
        JSONObject jsonObj;
        // MsgId is passed through from msgID with phone and token.
        String value = toJsonValue(new String[]{"UserPhone", "Token", "MsgId"}, new String[]{userPhone, token, msgID});
        String result = processRequset("http://api.appserver.example/Api/Message/MsgList", value, context, userPhone);
        List<TuiMessage> listmsg = new ArrayList<TuiMessage>();
        if (result != null && result != "") {

            try {
                jsonObj = new JSONObject(result);
                String statereult = jsonObj.getString("State");
                if ("200".equals(statereult)) {
                    // Context is an object holding two arrays, Self and Notice, read in that order
                    // into one list, so personal messages always precede notices.
                    JSONObject jsonObjContext = jsonObj.getJSONObject("Context");
                    JSONArray jsonArraySelf = new JSONArray(jsonObjContext.getString("Self"));
                    for (int i = 0; i < jsonArraySelf.length(); i++) {
                        TuiMessage message = new TuiMessage();
                        JSONObject josnObject = jsonArraySelf.getJSONObject(i);
                        // msg_Id and msg_Type are parsed as integers; a non-numeric value throws
                        // NumberFormatException, which the JSONException catch does not cover, so
                        // it reaches the caller.
                        message.setId(Integer.parseInt(josnObject.getString("msg_Id")));
                        message.setTitle(josnObject.getString("msg_Title"));
                        message.setDetial(josnObject.getString("msg_Content"));
                        message.setTime(josnObject.getString("msg_Time"));
                        message.setTypeid(Integer.parseInt(josnObject.getString("msg_Type")));
                        // Only Self messages carry an image URL.
                        message.setImageUrl(josnObject.getString("showImg"));
                        listmsg.add(message);
                    }
                    JSONArray jsonArrayNotice = new JSONArray(jsonObjContext.getString("Notice"));
                    for (int i = 0; i < jsonArrayNotice.length(); i++) {
                        TuiMessage message = new TuiMessage();
                        JSONObject josnObject = jsonArrayNotice.getJSONObject(i);
                        message.setId(Integer.valueOf(josnObject.getString("msg_Id")));
                        message.setTitle(josnObject.getString("msg_Title"));
                        message.setDetial(josnObject.getString("msg_Content"));
                        message.setTypeid(Integer.valueOf(josnObject.getString("msg_Type")));
                        // Notices carry msg_BusId as a shop id and no image.
                        message.setShopid(Integer.valueOf(josnObject.getString("msg_BusId")));
                        message.setTime(josnObject.getString("msg_Time"));
                        listmsg.add(message);
                    }
                    return listmsg;
                } else if ("205".equals(statereult) || "202".equals(statereult)) {
                    // A rejected session returns the empty list after tokenChange; a parse error
                    // returns whatever messages were read before it.
                    tokenChange(context);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listmsg;
    }

    /**
     * 获得自己的小秘书
     *
     * @param userPhone
     * @param token
     * @param typeID
     * @param msgID
     * @param context
     * @return
     */
    public static List<WinHelper> getWinHelper(String userPhone, String token, String typeID, String msgID, Context context) {
        JSONObject jsonObj;
        // MsgType and MsgId are passed through from typeID and msgID.
        String value = toJsonValue(new String[]{"UserPhone", "Token", "MsgType", "MsgId"}, new String[]{userPhone, token, typeID, msgID});
        String result = processRequset("http://api.appserver.example/Api/Message/Msgself", value, context, userPhone);
        List<WinHelper> listmsg = new ArrayList<WinHelper>();
        if (result != null && result != "") {

            try {
                jsonObj = new JSONObject(result);
                String statereult = jsonObj.getString("State");
                if ("200".equals(statereult)) {
                    // Context is a plain array here, unlike the object with two arrays in
                    // getMessage.
                    JSONArray jsonArraySelf = new JSONArray(jsonObj.getString("Context"));
                    for (int i = 0; i < jsonArraySelf.length(); i++) {
                        WinHelper winHelper = new WinHelper();
                        JSONObject josnObject = jsonArraySelf.getJSONObject(i);
                        // msg_Id and msg_Type go through Integer.parseInt, so a non-numeric value
                        // throws NumberFormatException out of the method.
                        winHelper.setId(Integer.parseInt(josnObject.getString("msg_Id")));
                        winHelper.setTitle(josnObject.getString("msg_Title"));
                        winHelper.setContent(josnObject.getString("msg_Content"));
                        winHelper.setTime(josnObject.getString("msg_Time"));
                        winHelper.setTypeID(Integer.parseInt(josnObject.getString("msg_Type")));
                        winHelper.setImgUrl(josnObject.getString("showImg"));
                        listmsg.add(winHelper);
                    }
                    return listmsg;
                } else if ("205".equals(statereult) || "202".equals(statereult)) {
                    // A rejected session returns the empty list after tokenChange.
                    tokenChange(context);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listmsg;
    }


    public static String getImage(String userPhone, String token, Context context) {
        JSONObject jsonObj;
        String value = toJsonValue(new String[]{"UserPhone", "Token"}, new String[]{userPhone, token});
        String result = processRequset("http://api.appserver.example/Api/account/headimage", value, context, userPhone);
        String contextreult = null;
        if (result != null && result != "") {
            try {
                jsonObj = new JSONObject(result);
                String statereult = jsonObj.getString("State");
                // Returns the Context text on 200 and null otherwise; only 205 triggers
                // tokenChange, so a 202 reply simply yields null.
                if ("200".equals(statereult)) {
                    contextreult = jsonObj.getString("Context");
                } else if ("205".equals(statereult)) {
                    tokenChange(context);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return contextreult;
    }

    public static String putAddress(String userPhone, String token, String name, String phone, String province, String city, String district, String jiedao, String add_default, Context context) {
        JSONObject jsonObj;
        // The caller's name goes under Consignee, phone under Contact, district under Area and
        // jiedao under Street; add_default is sent as given.
        String value = toJsonValue(new String[]{"UserPhone", "Token", "Consignee", "Contact", "Province", "City", "Area", "Street", "Default"},
                new String[]{userPhone, token, name, phone, province, city, district, jiedao, add_default});
        String result = processRequset("http://api.appserver.example/Api/Account/addAds", value, context, userPhone);
        String contextreult = null;
        if (result != null && result != "") {
            try {
                jsonObj = new JSONObject(result);
                String statereult = jsonObj.getString("State");
                if ("200".equals(statereult)) {
                    contextreult = jsonObj.getString("Context");
                } else if ("205".equals(statereult)) {
                    tokenChange(context);
                } else {
                    contextreult = jsonObj.getString("Context");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return contextreult;
    }

    public static List<Address> getAddress(String userPhone, String token, Context context) {
        JSONObject jsonObj;
        String value = toJsonValue(new String[]{"UserPhone", "Token"}, new String[]{userPhone, token});
        String result = processRequset("http://api.appserver.example/Api/Account/Address", value, context, userPhone);
        List<Address> listadd = new ArrayList<Address>();
        if (result != null && result != "") {
            try {
                jsonObj = new JSONObject(result);
                String statereult = jsonObj.getString("State");
                if ("200".equals(statereult)) {
                    JSONArray jsonArray = new JSONArray(jsonObj.getString("Context"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Address address = new Address();
                        JSONObject josnObject = jsonArray.getJSONObject(i);
                        // id is parsed with Integer.parseInt; a non-numeric id throws
                        // NumberFormatException out of the method.
                        address.setId(Integer.parseInt(josnObject.getString("id")));
                        address.setConsignee(josnObject.getString("Consignee"));
                        address.setContact(josnObject.getString("Contact"));
                        address.setProvince(josnObject.getString("Province"));
                        address.setCity(josnObject.getString("City"));
                        address.setArea(josnObject.getString("Area"));
                        address.setStreet(josnObject.getString("Street"));
                        // Boolean.parseBoolean gives true only for "true" in any letter case; a
                        // reply of "1" would mark the address as not default.
                        address.setDefault(Boolean.parseBoolean(josnObject.getString("isDefault")));
                        listadd.add(address);
                    }
                    return listadd;
                } else if ("205".equals(statereult) || "202".equals(statereult)) {
                    // A rejected session returns the empty list after tokenChange.
                    tokenChange(context);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listadd;
    }

    public static String updateAddress(String userPhone, String token, String id, String name, String phone, String province, String city, String district, String jiedao, String add_default, Context context) {
        JSONObject jsonObj;
        // Same fields as putAddress plus Id naming the address to change.
        String value = toJsonValue(new String[]{"UserPhone", "Token", "Id", "Consignee", "Contact", "Province", "City", "Area", "Street", "Default"},
                new String[]{userPhone, token, id, name, phone, province, city, district, jiedao, add_default});
        String result = processRequset("http://api.appserver.example/Api/Account/UpdateAdd", value, context, userPhone);
        String contextreult = null;
        if (result != null && result != "") {
            try {
                jsonObj = new JSONObject(result);
                String statereult = jsonObj.getString("State");
                // Whatever the State, the result is the Context text; null means no reply or a
                // parse failure. No token refresh or redirect happens here.
                if ("200".equals(statereult)) {
                    contextreult = jsonObj.getString("Context");
                } else {
                    contextreult = jsonObj.getString("Context");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return contextreult;
    }

    public static String deleteAddress(String userPhone, String token, String id, Context context) {
        JSONObject jsonObj;
        // Id names the address to delete.
        String value = toJsonValue(new String[]{"UserPhone", "Token", "Id"}, new String[]{userPhone, token, id});
        String result = processRequset("http://api.appserver.example/Api/Account/DeleteAdd", value, context, userPhone);
        String contextreult = null;
        if (result != null && result != "") {
            try {
                jsonObj = new JSONObject(result);
                String statereult = jsonObj.getString("State");
                // Whatever the State, the result is the Context text; null means no reply or a
                // parse failure.
                if ("200".equals(statereult)) {
                    contextreult = jsonObj.getString("Context");
                } else {
                    contextreult = jsonObj.getString("Context");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return contextreult;
    }

    /**
     * 修改个人信息 昵称性别生日
     *
     * @param userPhone
     * @param token
     * @param mode
     * @param name
     * @param sex
     * @param birth
     * @param context
     * @return
     */
    public static String updateMyInfo(String userPhone, String token, String mode, String name, String sex, String birth, Context context) {
        // Unlike setInfo, Mode comes from the caller and the returned Token is not stored.
        String value = toJsonValue(new String[]{"UserPhone", "Token", "Mode", "NickName", "Sex", "Birthday"},
                new String[]{userPhone, token, mode, name, sex, birth});
        String result = processRequset("http://api.appserver.example/Api/Account/UserInfo", value, context, userPhone);
        Log.i(tag, result);
        String contextreult = "";
        if (result != null && result != "") {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);
                String code = jsonObject.getString("State");
                if (code == null) {
                    contextreult = "操作失败，请稍后再试";
                } else if (code.equals("200")) {
                    contextreult = "设置成功";

                    // sex "1", "2" and "0" become display labels; any other value is stored as
                    // given.
                    if (sex.equals("1")) {
                        sex = "男";
                    } else if (sex.equals("2")) {
                        sex = "女";
                    } else if (sex.equals("0")) {
                        sex = "未设置";
                    }

                    SharedPreferences useInfo = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = useInfo.edit();
                    // Writes name, sex and birthday in userInfo; name is the same key login fills
                    // with the server nickname.
                    editor.putString("name", name);
                    editor.putString("sex", sex);

                    editor.putString("birthday", birth);
                    editor.commit();
                } else {
                    contextreult = jsonObject.getString("Context");
                }
            } catch (JSONException e) {
                // A parse failure returns the generic failure message.
                contextreult = "操作失败，请稍后再试";
                e.printStackTrace();
            }
        }
        return contextreult;
    }

    public static OutCome<UpdataVersion> getNewVersion(Context mcontext) {
        // The body is empty and an empty phone is passed; the request address carries its own
        // query parameter.
        String value = "";
        JSONObject jsonObj;
        String result = processRequset("http://api.appserver.example/Api/common/version?app=1", value, mcontext, "");
        OutCome<UpdataVersion> mOutCome = new OutCome<UpdataVersion>();

        UpdataVersion mUpdataVersion = new UpdataVersion();
        if (result != null && result != "") {
            try {
                jsonObj = new JSONObject(result);
                String statereult = jsonObj.optString("State");
                if ("200".equals(statereult)) {
                    JSONArray joJsonArray = new JSONArray(jsonObj.getString("Context"));
                    // Only the first Context element is read; an empty array throws and the
                    // OutCome is returned with neither code nor object.
                    JSONObject josnObjectName = joJsonArray.getJSONObject(0);
                    mUpdataVersion.setVersionNumber(josnObjectName.optString("VersionNumber"));
                    mUpdataVersion.setVersionContent(josnObjectName.optString("UpdateContent"));
                    mUpdataVersion.setDownLoadUrl(josnObjectName.optString("DownLoadUrl"));
                    mOutCome.setObject(mUpdataVersion);
                    // The code is the raw "200" rather than "succeed", so callers of this method
                    // compare against the State.
                    mOutCome.setCode(statereult);
                } else {
                    // Any other State passes Context through as the code.
                    mOutCome.setCode(jsonObj.optString("Context"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.i("result", result);
        }
        return mOutCome;
    }

    public static OutCome<WelfareDetal> inWelfares(String mUserPhone, String mToken, String mId, Context mcontext) {

        JSONObject jsonObj;
        OutCome<WelfareDetal> moutcome = new OutCome<WelfareDetal>();
        String value = toJsonValue(new String[]{"UserPhone", "Token", "Id"}, new String[]{mUserPhone, mToken, mId});
        // An empty phone is passed to the HTTP helper; the phone appears only inside the body.
        String result = processRequset("http://api.appserver.example/Api/Welfare/In", value, mcontext, "");
        WelfareDetal mWelfareDetal = new WelfareDetal();
        if (result != null && result != "") {
            try {
                jsonObj = new JSONObject(result);
                String statereult = jsonObj.optString("State");
                if ("200".equals(statereult)) {
                    // Only the first Context element is read; an empty array throws and leaves the
                    // OutCome empty.
                    JSONArray joJsonArray = new JSONArray(jsonObj.getString("Context"));
                    JSONObject josnObjectName = joJsonArray.getJSONObject(0);
                    mWelfareDetal.setmWelfareId(josnObjectName.optString("WelfareId"));
                    mWelfareDetal.setmIsWin(josnObjectName.optString("IsWin"));
                    mWelfareDetal.setmCreateTime(josnObjectName.optString("CreateTime"));
                    String goodsadress = "";

                    if (josnObjectName.optString("ReciveAddressId") != null || !josnObjectName.optString("ReciveAddressId").equals("")) {

                        // The address text is the four da_ fields joined with no separator, so
                        // province A, city B, area C and street D give ABCD; missing parts are
                        // empty strings from optString.
                        goodsadress = josnObjectName.optString("da_Province") + josnObjectName.optString("da_City") + josnObjectName.optString("da_Area") + josnObjectName.optString("da_Street");
                    }

                    mWelfareDetal.setmAdrress(goodsadress);
                    mWelfareDetal.setmReciveAddressId(josnObjectName.optString("ReciveAddressId"));
                    moutcome.setObject(mWelfareDetal);
                    moutcome.setCode(statereult);
                } else if ("205".equals(statereult)) {
                    // On 205 the OutCome gets no code, only the redirect.
                    tokenChange(mcontext);
                } else {
                    moutcome.setCode(jsonObj.optString("Context"));
                }

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return moutcome;
    }

    public static OutCome<List<WelfareDetal>> recordWelfare(String mUserPhone, String mToken, String mPage, Context mcontext) {

        JSONObject jsonObj;
        OutCome<List<WelfareDetal>> moutcome = new OutCome<List<WelfareDetal>>();
        String value = toJsonValue(new String[]{"UserPhone", "Token", "Page"}, new String[]{mUserPhone, mToken, mPage});
        // An empty phone is passed to the HTTP helper here as well.
        String result = processRequset("http://api.appserver.example/Api/Welfare/Record", value, mcontext, "");
        List<WelfareDetal> listWelfareDetal = new ArrayList<WelfareDetal>();
        if (result != null && result != "") {
            try {
                jsonObj = new JSONObject(result);
                String statereult = jsonObj.optString("State");
                if ("200".equals(statereult)) {
                    JSONArray jsonArray = new JSONArray(jsonObj.getString("Context"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        WelfareDetal mWelfareDetal = new WelfareDetal();
                        // getJSONObject(i) is called again for every field and returns the same
                        // element each time.
                        mWelfareDetal.setmWelfareId(jsonArray.getJSONObject(i).optString("WelfareId"));
                        mWelfareDetal.setmIsWin(jsonArray.getJSONObject(i).optString("IsWin"));
                        mWelfareDetal.setmTitle(jsonArray.getJSONObject(i).optString("Title"));
                        mWelfareDetal.setmName(jsonArray.getJSONObject(i).optString("Name"));
                        mWelfareDetal.setmCreateTime(jsonArray.getJSONObject(i).optString("CreateTime"));
                        String goodsadress = "";

                        if (jsonArray.getJSONObject(i).optString("ReciveAddressId") != null || !jsonArray.getJSONObject(i).optString("ReciveAddressId").equals("")) {

                            // Same four-part address concatenation as inWelfares.
                            goodsadress = jsonArray.getJSONObject(i).optString("da_Province") + jsonArray.getJSONObject(i).optString("da_City") + jsonArray.getJSONObject(i).optString("da_Area") + jsonArray.getJSONObject(i).optString("da_Street");
                        }

                        mWelfareDetal.setmAdrress(goodsadress);
                        mWelfareDetal.setmReciveAddressId(jsonArray.getJSONObject(i).optString("ReciveAddressId"));
                        listWelfareDetal.add(mWelfareDetal);
                    }
                    moutcome.setObject(listWelfareDetal);
                    // The code is the raw "200" on success.
                    moutcome.setCode(statereult);

                } else if ("205".equals(statereult)) {
                    // Here 205 is also set as the code before the redirect, unlike inWelfares.
                    moutcome.setCode(statereult);
                    tokenChange(mcontext);
                } else {
                    moutcome.setCode(jsonObj.optString("Context"));
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        return moutcome;
    }

    //获取福利列表
    public static OutCome<List<Welfares>> getWelfareList(String mUserPhone, String mToken, String mPage, Context mcontext) {
        OutCome<List<Welfares>> out = new OutCome<List<Welfares>>();
        String value = toJsonValue(new String[]{"UserPhone", "Token", "Page"}, new String[]{mUserPhone, mToken, mPage});
        JSONObject jsonObj;
        String result = processRequset("http://api.appserver.example/Api/Welfare/V2/List", value, mcontext, "");
        // A missing reply returns the OutCome untouched, with no code and no list.
        if (result == null || result == "") {
        } else {
            List<Welfares> welfareslist = new ArrayList<Welfares>();
            try {
                jsonObj = new JSONObject(result);
                String statereult = jsonObj.optString("State");
                if ("200".equals(statereult)) {
                    JSONArray jsonArray = new JSONArray(jsonObj.optString("Context"));
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject josnObject = jsonArray.getJSONObject(i);
                        Welfares mWelfares = new Welfares();
                        // Fields mirror the Welfare section parsed in getHomesData, all via
                        // optString except IsWin, which optInt turns into 0 when absent.
                        mWelfares.setRowId(josnObject.optString("rowId"));
                        mWelfares.setId(josnObject.optString("Id"));
                        mWelfares.setName(josnObject.optString("Name"));
                        mWelfares.setValue(josnObject.optString("Value"));
                        mWelfares.setUnit(josnObject.optString("Unit"));
                        mWelfares.setProImage(josnObject.optString("ProImage"));
                        mWelfares.setPicSmall(josnObject.optString("PicSmall"));
                        mWelfares.setPicProduct(josnObject.optString("PicProduct"));
                        mWelfares.setIntroduce(josnObject.optString("Introduce"));
                        mWelfares.setReceiveWay(josnObject.optString("ReceiveWay"));
                        mWelfares.setEndTime(josnObject.optString("EndTime"));
                        mWelfares.setStartTime(josnObject.optString("StartTime"));
                        mWelfares.setSubscript(josnObject.optString("Subscript"));
                        mWelfares.setSurplusNumber(josnObject.optString("SurplusNumber"));
                        mWelfares.setNumber(josnObject.optString("Number"));
                        mWelfares.setTitle(josnObject.optString("Title"));
                        mWelfares.setRules(josnObject.optString("Rules"));
                        mWelfares.setIsWin(josnObject.optInt("IsWin"));
                        mWelfares.setReciveAddressId(josnObject.optString("ReciveAddressId"));
                        welfareslist.add(mWelfares);
                    }

                    out.setObject(welfareslist);
                    // The code is the raw "200" on success.
                    out.setCode(statereult);

                } else if ("205".equals(statereult)) {
                    // On 205 the OutCome keeps no code, only the redirect.
                    tokenChange(mcontext);
                } else {

                    out.setCode(jsonObj.optString("Context"));
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }


        }

        return out;
    }

    public static String settingWelfares(String mUserPhone, String mToken, String mId, String mAddressId, Context mcontext) {
        JSONObject jsonObj;
        // Posts to the same endpoint as welfareSet with the same four fields; key order in the
        // JSON does not matter.
        String value = toJsonValue(new String[]{"UserPhone", "Token", "Id", "AddressId"}, new String[]{mUserPhone, mToken, mId, mAddressId});
        String result = processRequset("http://api.appserver.example/Api/Welfare/Set", value, mcontext, "");
        String welfaresValue = "";
        if (result != null && result != "") {
            try {
                jsonObj = new JSONObject(result);
                // No State check at all: success and failure both return Context, and a reply
                // without Context gives an empty string.
                welfaresValue = jsonObj.optString("Context");
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        return welfaresValue;
    }

    public static String Recharge(String mUserPhone, String mToken, String mTophone, String mMoney, Context mcontext) {
        JSONObject jsonObject;
        // ToTell carries the phone number to top up, which can differ from the account phone sent
        // as UserPhone.
        String value = toJsonValue(new String[]{"UserPhone", "Token", "ToTell", "Money"}, new String[]{mUserPhone, mToken, mTophone, mMoney});

        String result = processRequset("http://api.appserver.example/Api/Money/PhoneRecharge", value, mcontext, mUserPhone);
        Log.i("userreult", result);
        String contextreult = "";
        if (result != null && result != "") {
            try {
                jsonObject = new JSONObject(result);

                if (jsonObject.getString("State").equals("200")) {

                    // Returns "200" on success and the Context text on other failures.
                    contextreult = jsonObject.getString("State");
                } else if ("205".equals(jsonObject.getString("State"))) {
                    // After 205 the result stays empty while tokenChange opens the login screen.
                    tokenChange(mcontext);
                } else {
                    contextreult = jsonObject.getString("Context");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return contextreult;
    }

    public static OutCome<ScanCodeSinglePrizeRecord> phyDetail(String mUserPhone, String mToken, String mId, Context mcontext) {
        JSONObject jsonObject;
        String value = toJsonValue(new String[]{"Id", "UserPhone", "Token"}, new String[]{mId, mUserPhone, mToken});
        String result = processRequset("http://api.appserver.example/Api/Activity/PhyDetail", value, mcontext, mUserPhone);
        OutCome<ScanCodeSinglePrizeRecord> outCome = new OutCome<ScanCodeSinglePrizeRecord>();
        if (result == null || result == "") {
        } else {
            try {
                jsonObject = new JSONObject(result);
                // The OutCome carries only the State as its code; no object is set by this method.
                outCome.setCode(jsonObject.optString("State"));
                if (jsonObject.getString("State").equals("200")) {
                } else if ("205".equals(jsonObject.getString("State"))) {
                    // Only 205 triggers the redirect here.
                    tokenChange(mcontext);

                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return outCome;
    }

    public static OutCome<WelfareDetal> InDetail(String mUserPhone, String mToken, String mId, Context mcontext) {
        JSONObject jsonObject;
        String value = toJsonValue(new String[]{"Id", "UserPhone", "Token"}, new String[]{mId, mUserPhone, mToken});
        String result = processRequset("http://api.appserver.example/Api/Welfare/InDetail", value, mcontext, mUserPhone);
        OutCome<WelfareDetal> outCome = new OutCome<WelfareDetal>();
        if (result == null || result == "") {
        } else {
            try {
                jsonObject = new JSONObject(result);
                // The code is set from State before the details are parsed, so a later parse
                // failure still leaves the State visible to the caller.
                outCome.setCode(jsonObject.optString("State"));
                if (jsonObject.getString("State").equals("200")) {
                    // Context is read as an array and its first element replaces jsonObject, so
                    // every read below comes from the record rather than the envelope.
                    jsonObject = jsonObject.optJSONArray("Context").getJSONObject(0);
                    WelfareDetal mWelfareDetal = new WelfareDetal();
                    mWelfareDetal.setmWelfareId(jsonObject.optString("WelfareId"));
                    mWelfareDetal.setmIsWin(jsonObject.optString("IsWin"));
                    mWelfareDetal.setmTitle(jsonObject.optString("Title"));
                    mWelfareDetal.setExpressCompany(jsonObject.optString("expressCompany"));
                    mWelfareDetal.setCourierNumber(jsonObject.optString("courierNumber"));
                    mWelfareDetal.setmTitle(jsonObject.optString("Title"));
                    mWelfareDetal.setmName(jsonObject.optString("Name"));
                    mWelfareDetal.setDa_Consignee(jsonObject.optString("da_Consignee"));
                    mWelfareDetal.setDa_Contact(jsonObject.optString("da_Contact"));
                    mWelfareDetal.setEndtime(jsonObject.optString("endtime"));
                    mWelfareDetal.setmCreateTime(jsonObject.optString("CreateTime"));
                    String goodsadress = "";

                    if (jsonObject.optString("ReciveAddressId") != null || !jsonObject.optString("ReciveAddressId").equals("")) {

                        // Same four-part address concatenation as inWelfares.
                        goodsadress = jsonObject.optString("da_Province") + jsonObject.optString("da_City") + jsonObject.optString("da_Area") + jsonObject.optString("da_Street");
                    }

                    mWelfareDetal.setmAdrress(goodsadress);
                    mWelfareDetal.setmReciveAddressId(jsonObject.optString("ReciveAddressId"));
                    // CanUpdate is kept as the raw string from the reply.
                    mWelfareDetal.setmCanUpdate(jsonObject.optString("CanUpdate"));
                    outCome.setObject(mWelfareDetal);


                } else if ("205".equals(jsonObject.getString("State"))) {
                    // Only 205 triggers the redirect; the code already holds that State.
                    tokenChange(mcontext);

                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return outCome;
    }

    public static Boolean isTokenChanged(Context context) {
        // Reports true when the users preferences hold no non-empty usernum, which is the state
        // tokenChange leaves after clearing them; a stored number gives false.
        String username = context.getSharedPreferences("users", Context.MODE_PRIVATE).getString("usernum", "");
        if (username != null && !username.equals("")) {
            return false;
        } else {
            return true;
        }
    }

    private static void tokenChange(Context context) {
        // Shared by every reply branch that sees a rejected session, so one change here affects
        // all of them.
        SharedPreferences userSharedPreferences = context.getSharedPreferences("users", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // clear and commit run synchronously, so every key in users, including usernum, is gone
        // before the login screen is started.
        editor.clear();
        editor.commit();
        // Opens LoginActivity from the given context, then asks the application to finish its
        // tracked activities.
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
        WinTreasureApplication.getInstance().finishAllActivitys();
        String[] names = context.fileList();
    }
}
