/*
 * A lazily created singleton that maps mobile country codes to MccParamData entries and answers
 * search URL requests. The table is filled once in the private constructor. getSearchUrl reads the
 * SIM operator prefix from the device and falls back to 310 when it is missing. It then looks the
 * code up and returns null when there is no entry, otherwise a Google search URL ending in q=.
 */
package fentedex.privacy.antivirus.search.country;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;
import com.ralrilin.security.util.DeviceInfo;

import fentedex.privacy.antivirus.mcc.MccParamData;

import java.util.LinkedList;

public class SearchProvider {

    /**
     * Entries are keyed by integer country code; SparseArray avoids boxing the keys, and get
     * returns null for a missing key.
     */
    private SparseArray<MccParamData> entries;
    private LinkedList<Object> pending;

    /**
     * Private so that only SingletonHolder builds the instance; the table is complete before
     * getInstance can return it.
     */
    private SearchProvider() {
        entries = new SparseArray<>();
        pending = new LinkedList<>();
        populateEntries();
    }

    public static SearchProvider getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // Keyed by mobile country code
    private void populateEntries() {
        // 美国-电信
        entries.put(310, new MccParamData("", "p1"));
        // Several codes map to equal data, so a lookup by any of them gives the same values,
        // though each put creates a separate MccParamData object.
        entries.put(311, new MccParamData("", "p1"));
        entries.put(312, new MccParamData("", "p1"));
        entries.put(313, new MccParamData("", "p1"));
        entries.put(316, new MccParamData("", "p1"));
        entries.put(544, new MccParamData("", "p1"));
        // 奥地利
        entries.put(232, new MccParamData("at.", "p44"));
        // 巴西
        entries.put(724, new MccParamData("br.", "p18"));
        // 加拿大
        entries.put(302, new MccParamData("ca.", "p13"));
        // 丹麦
        entries.put(238, new MccParamData("dk.", "p49"));
        entries.put(288, new MccParamData("dk.", "p49"));
        entries.put(290, new MccParamData("dk.", "p49"));
        // 芬兰
        entries.put(244, new MccParamData("fi.", "p50"));
        // 法国
        entries.put(208, new MccParamData("fr.", "p16"));
        // 法属安的列斯群岛
        entries.put(340, new MccParamData("fr.", "p16"));
        entries.put(742, new MccParamData("fr.", "p16"));
        entries.put(547, new MccParamData("fr.", "p16"));
        // 新喀里多尼亚
        entries.put(546, new MccParamData("fr.", "p16"));
        // 留尼旺岛
        entries.put(647, new MccParamData("fr.", "p16"));
        // 圣皮埃尔和密克隆
        entries.put(308, new MccParamData("fr.", "p16"));
        // 德国
        entries.put(262, new MccParamData("de.", "p15"));
        // 中国香港
        entries.put(454, new MccParamData("hk.", "p10"));
        // 印度
        entries.put(404, new MccParamData("in.", "p3"));
        entries.put(405, new MccParamData("in.", "p3"));
        // 意大利
        entries.put(222, new MccParamData("it.", "p27"));
        // 墨西哥
        entries.put(334, new MccParamData("mx.", "p21"));
        // 阿根廷
        entries.put(722, new MccParamData("ar.", "p30"));
        // 哥伦比亚
        entries.put(732, new MccParamData("co.", "p32"));
        // 智利
        entries.put(730, new MccParamData("cl.", "p38"));
        // 委内瑞拉
        entries.put(734, new MccParamData("ve.", "p32"));
        // 秘鲁
        entries.put(716, new MccParamData("pe.", "p32"));
        // 荷兰
        entries.put(204, new MccParamData("nl.", "p17"));
        // 荷兰安的列斯群岛
        entries.put(362, new MccParamData("nl.", "p17"));
        // 阿鲁巴(荷兰)
        entries.put(363, new MccParamData("nl.", "p17"));
        // 挪威
        entries.put(242, new MccParamData("no.", "p51"));
        // 新加坡
        entries.put(525, new MccParamData("sg.", "p5"));
        // 泰国
        entries.put(520, new MccParamData("th.", "p33"));
        // 越南
        entries.put(452, new MccParamData("vn.", "p28"));
        // 菲律宾
        entries.put(515, new MccParamData("ph.", "p25"));
        // 印度尼西亚
        entries.put(510, new MccParamData("id.", "p19"));
        // 马来西亚
        entries.put(502, new MccParamData("malaysia.", "p34"));
        // 西班牙
        entries.put(214, new MccParamData("es.", "p26"));
        // 瑞典
        entries.put(240, new MccParamData("se.", "p42"));
        // 瑞士
        entries.put(228, new MccParamData("ch.", "p46"));
        // 台湾省
        entries.put(466, new MccParamData("tw.", "p12"));
        // 英国
        entries.put(272, new MccParamData("uk.", "p9"));
        entries.put(234, new MccParamData("uk.", "p9"));
        entries.put(235, new MccParamData("uk.", "p9"));
        // 安圭拉岛
        entries.put(365, new MccParamData("uk.", "p9"));
        entries.put(348, new MccParamData("uk.", "p9"));
        // 开曼群岛
        entries.put(346, new MccParamData("uk.", "p9"));
        // 马尔维纳斯群岛(或称作福克兰群岛)
        entries.put(750, new MccParamData("uk.", "p9"));
        entries.put(266, new MccParamData("uk.", "p9"));
        // 蒙特塞拉特
        entries.put(354, new MccParamData("uk.", "p9"));
    }

    /**
     * Returns null when the country code has no table entry, so callers must handle a null result.
     */
    public String getSearchUrl(int position) {

        String simOperator = DeviceInfo.getSimOperatorPrefix(PrivateBrowsingController.getInstance().getContext());
        // A missing prefix defaults to 310, which is in the table, so a device without a SIM still
        // gets a non-null URL.
        if (simOperator == null || TextUtils.isEmpty(simOperator)) {
            simOperator = "310";
        }
            // Integer.parseInt throws NumberFormatException for a non-numeric prefix, and this
            // method does not catch it; for example, "234" parses to 234 and finds the uk. entry.
            MccParamData md = entries.get(Integer.parseInt(simOperator));

        if (md == null) {
            return null;
        }

        // Every code found in the table gets this same fixed prefix; the entry only decides
        // whether null is returned instead.
        String url = String.format("https://google.com/search?q=");

        return url;
    }

    /**
     * Holder idiom: the JVM initializes this class on the first getInstance call, so the instance
     * is built lazily and once, and concurrent first calls see the same instance.
     */
    private static class SingletonHolder {
        private static final SearchProvider INSTANCE = new SearchProvider();
    }
}
