// Stand-in for Umeng's push message (not served): the fields the app reads.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public String title;
    public String text;
    public Map<String, String> extra;
}
