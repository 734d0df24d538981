/*
 * Parses a pay agent's fee file with a pull parser into the root element's values and a list of
 * items, then finds items by id and price or by code. Start tags with other names are skipped, so
 * extra markup is ignored. Absent text attributes read as empty and absent limits as 0, but an
 * item without a numeric id or price makes the whole parse throw.
 */
package com.lanreLio;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The fee points of one pay agent, from its fee file:
 * {@code <feeinfo appid appkey company daylimit monthlimit><item id price code desc/>...</feeinfo>}.
 * A limit of 0 means none.
 */
public class FeeInfo
{
    /**
     * Its fields are set only by parse; other code reads them through the getters.
     */
    public static class FeeItem
    {
        private int id;
        private int price;
        private String code;
        private String desc;

        public int getId() { return id; }
        public int getPrice() { return price; }
        public String getCode() { return code; }
        public String getDesc() { return desc; }
    }

    private String appId = "";
    private String appKey = "";
    private String company = "";
    private int dayLimit = 0;
    private int monthLimit = 0;
    private List<FeeItem> feeItems = new ArrayList<FeeItem>();

    public String getAppId() { return appId; }
    public String getAppKey() { return appKey; }
    public String getCompany() { return company; }
    public int getDayLimit() { return dayLimit; }
    public int getMonthLimit() { return monthLimit; }

    /**
     * The item with both this id and this price, or null.
     */
    public FeeItem getFeeItem(int id, int price)
    {
        // Returns the first match in file order, so a later duplicate is never reached.
        for (FeeItem item : feeItems)
        {
            if (item.id == id && item.price == price)
            {
                return item;
            }
        }
        return null;
    }

    public FeeItem getFeeItemByCode(String code)
    {
        for (FeeItem item : feeItems)
        {
            // item.code is never null, because attr turns a missing attribute into "", so a null
            // argument just matches nothing.
            if (item.code.equals(code))
            {
                return item;
            }
        }
        return null;
    }

    public static FeeInfo parse(InputStream is) throws Exception
    {
        FeeInfo info = new FeeInfo();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");
        // Walks every event to the end of the document; only start tags matter, so nesting and end
        // tags play no part.
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next())
        {
            if (type != XmlPullParser.START_TAG)
            {
                continue;
            }
            if ("feeinfo".equals(parser.getName()))
            {
                info.appId = attr(parser, "appid");
                info.appKey = attr(parser, "appkey");
                info.company = attr(parser, "company");
                // A missing limit reads as "0", meaning none, while a non-numeric one throws and
                // fails the whole parse.
                info.dayLimit = Integer.parseInt(attr(parser, "daylimit", "0"));
                info.monthLimit = Integer.parseInt(attr(parser, "monthlimit", "0"));
            }
            else if ("item".equals(parser.getName()))
            {
                FeeItem item = new FeeItem();
                // id and price have no default: a missing one gives "" and parseInt throws.
                item.id = Integer.parseInt(attr(parser, "id"));
                item.price = Integer.parseInt(attr(parser, "price"));
                item.code = attr(parser, "code");
                item.desc = attr(parser, "desc");
                // Items keep file order, which decides which one the lookups find first.
                info.feeItems.add(item);
            }
        }
        return info;
    }

    private static String attr(XmlPullParser parser, String name)
    {
        return attr(parser, name, "");
    }

    private static String attr(XmlPullParser parser, String name, String def)
    {
        // The null namespace looks attributes up by their plain name.
        String value = parser.getAttributeValue(null, name);
        return value == null ? def : value;
    }
}
