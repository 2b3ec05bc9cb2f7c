/*
 * Small string helpers: an emptiness test, a lookup from status code to label, and a compact count
 * formatter.
 */
package com.talvetor.internet_hospital.util;

public class StringUtils {
    public static boolean isEmpty(String str) {
        // True for null or a zero-length string; a string of only spaces is not empty.
        return str == null || "".equals(str) || str.length() == 0;
    }

    /**
     * 就诊状态
     *
     * @param status 0待就诊 1、13已取消 2已就诊 3已退诊 4未支付 7、12已过期 9就诊中 11已关闭
     * @return 状态文字，其他状态返回空字符串
     */
    public static String getStatusText(int status) {
        String statusStr = "";
        // Codes 5, 6, 8 and 10, and anything below 0 or above 13, fall to default and return "".
        switch (status) {
            case 0:
                statusStr = "待就诊";
                break;
            case 1:
            case 13:
                statusStr = "已取消";
                break;
            case 2:
                statusStr = "已就诊";
                break;
            case 3:
                statusStr = "已退诊";
                break;
            case 4:
                statusStr = "未支付";
                break;
            case 7:
            case 12:
                statusStr = "已过期";
                break;
            case 9:
                statusStr = "就诊中";
                break;
            case 11:
                statusStr = "已关闭";
                break;
            default:
                statusStr = "";
                break;
        }
        return statusStr;
    }

    /**
     * 小于10000 显示原数，如 1116 102
     * 大于等于10000 以万为单位并保留一位小数，如 1.5万 1万
     *
     * @param count
     * @return
     */
    public static String formatCount(int count) {
        String result = "" + count;

        // The tenths digit is truncated, not rounded. For 15234, 15234 / 1000 is 15 and 15 % 10 is
        // 5, giving "1.5万". 19999 gives "1.9万" and 10000 gives "1万". Negative counts are returned
        // unchanged.
        if (count >= 10000) {
            if (count / 1000 % 10 == 0) {
                result = count / 10000 + "万";
            } else {
                result = (count / 10000) + "." + (count / 1000 % 10) + "万";
            }
        }

        return result;
    }

}
