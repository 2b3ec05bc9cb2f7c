/*
 * Parses the Alipay result string by plain substring search after stripping all braces. Status
 * sits between "resultStatus=" and ";memo=", memo between "memo=" and ";result"; 9000 counts as
 * success. getMessage prefers the memo, falling back to the code table when the memo is null or
 * blank.
 */
package com.talvetor.internet_hospital.result.payment.channel.alipay;

import java.util.HashMap;
import java.util.Map;

public class AlipayResultParser {
    /** 支付宝错误码 */
    private static final Map<String, String> messages = new HashMap<String, String>();
    // 加入错误码与文字说明
    static {
        messages.put("9000", "操作成功");
        messages.put("4000", "支付操作失败");
        messages.put("4001", "数据格式不正确");
        messages.put("4003", "该用户绑定的支付宝账户被冻结或不允许支付");
        messages.put("4004", "该用户已解除绑定");
        messages.put("4005", "绑定失败或没有绑定");
        messages.put("4006", "订单支付失败");
        messages.put("4010", "重新绑定账户");
        messages.put("6000", "支付服务正在进行升级操作");
        messages.put("6001", "用户中途取消支付操作");
        messages.put("7001", "网页支付失败");
    }

    // 提取memo
    public static String getMemo(String result) {
        String rs = result.replace("{", "").replace("}", "");
        return extract(rs, "memo=", ";result");
    }

    // 提取返回码
    public static String getResultStatus(String result) {
        String rs = result.replace("{", "").replace("}", "");
        return extract(rs, "resultStatus=", ";memo=");
    }

    // 成功与否
    public static boolean isSuccess(String result) {
        return "9000".equals(getResultStatus(result));
    }

    // 提取提示信息
    public static String getMessage(String result) {
        String memo = getMemo(result);
        // E.g. status 6001 with a blank memo gives the 6001 table entry; a status missing from the
        // table yields null.
        if (memo == null || memo.trim().length() == 0) {
            String status = getResultStatus(result);
            memo = messages.get(status);
        }
        return memo;
    }

    /** 基础截取字符串 */
    private static String extract(String result, String begin, String end) {
        // If end is absent, indexOf gives -1 and substring throws, so the catch returns the whole
        // brace-stripped string; a missing begin makes the start index begin.length() - 1.
        int beginIndex = result.indexOf(begin);
        int beginLen = begin.length();

        String rs;
        try {
            if (end != null)
                rs = result.substring(beginIndex + beginLen,
                        result.indexOf(end));
            else
                rs = result.substring(beginIndex + beginLen);
        } catch (Exception e) {
            e.printStackTrace();
            rs = result;
        }

        return rs;
    }
}
