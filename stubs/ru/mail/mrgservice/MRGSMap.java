// Stand-in for the MRGS SDK (ru.mail.mrgservice), which can't be had here: the SDK's key-value map.
package ru.mail.mrgservice;

import java.util.HashMap;

public class MRGSMap extends HashMap<Object, Object> {
    public Object objectForKey(Object key) {
        return get(key);
    }
}
