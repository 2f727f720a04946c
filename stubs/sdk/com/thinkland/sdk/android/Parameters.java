// Stand-in for the thinkland Juhe data SDK (not served by any registry): the parameters of a Juhe call, in order.
package com.thinkland.sdk.android;

import java.util.ArrayList;
import java.util.List;

public class Parameters {

    final List<String[]> pairs = new ArrayList<String[]>();

    public void add(String key, String value) {
        pairs.add(new String[] {key, value});
    }

    public void add(String key, double value) {
        add(key, String.valueOf(value));
    }

    public void add(String key, int value) {
        add(key, String.valueOf(value));
    }
}
