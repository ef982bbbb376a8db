package clean.antivirus.util;

import java.text.DecimalFormat;

public class SizeFormatter {
    /**
     * 格式化大小数据
     *
     * @param size     字节数
     * @param decimals 转换精度 0-x 1-x.x 2-x.xx 其他-x.xxx
     * @return 返回一个长度为2的字符串，[0]-数值，[1]-单位
     */
    public static String[] formatSizeParts(long size, int decimals) {
        String formatted;
        String unit = "B";
        if (size < 1024) {
            formatted = size + "";
        } else if (size < 0x80000) // 512 KB
        {
            formatted = convertDecimals(size / 1024.0f, decimals);
            unit = "KB";
        } else if (size < 0x40000000) // 1 GB
        {
            // The shift drops the remainder below 1 KB before dividing.
            formatted = convertDecimals((size >> 10) / 1024.0f, decimals);
            unit = "MB";
        } else {
            formatted = convertDecimals((size >> 20) / 1024.0f, decimals);
            unit = "GB";
        }
        return new String[]{formatted, unit};
    }


    /**
     * get size string from bytes
     *
     * @param size     字节数
     * @param decimals 转换精度 0-x 1-x.x 2-x.xx 其他-x.xxx
     * @return 数值加单位 (B/KB/MB/GB)
     */
    public static String formatSize(long size, int decimals) {
        String r[] = formatSizeParts(size, decimals);
        return r[0] + r[1];
    }

    /**
     * get size string from bytes
     *
     * @param size     字节数
     * @param decimals 转换精度 0-x 1-x.x 2-x.xx 其他-x.xxx
     * @return 数值加单位 (B/K/M/G)
     */
    public static String formatSizeWithUnit(long size, int decimals) {
        String result;
        if (size < 1024) {
            result = size + "B";
        } else if (size < 1048576L) // 1 MB
        {
            result = convertDecimals(size / 1024.0d, decimals) + "K";
        } else if (size < 1073741824L) // 1 GB
        {
            result = convertDecimals(size / 1048576.0d, decimals) + "M";
        } else
        {
            result = convertDecimals(size / 1073741824.0d, decimals) + "G";
        }
        return result;
    }


    /**
     * 根据精度格式化size
     *
     * @param val      数字
     * @param decimals 0 - 不要小数点，1 - 一位小数点，2 - 两位小数点，其他 - 三位小数点
     * @return 格式化结果，出错时返回 "0"
     */
    public static String convertDecimals(double val, int decimals) {
        String content = "0";
        try {
            switch (decimals) {
                case 0: //x
                    content = new DecimalFormat("0").format(val);
                    break;
                case 1: //x.x
                    content = new DecimalFormat("0.0").format(val);
                    break;
                case 2: //x.xx
                    content = new DecimalFormat("0.00").format(val);
                    break;
                default: //x.xxx
                    content = new DecimalFormat("0.000").format(val);
                    break;
            }
        } catch (Exception e) {
        }
        return content;
    }
}
