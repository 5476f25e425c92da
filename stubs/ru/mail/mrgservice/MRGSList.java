// Stand-in for the MRGS SDK (ru.mail.mrgservice), which can't be had here: the SDK's list, iterable,
// with size() and get(index).
package ru.mail.mrgservice;

import java.util.ArrayList;
import java.util.Collection;

public class MRGSList extends ArrayList<Object> {
    public MRGSList() {
    }

    public MRGSList(Collection<?> items) {
        super(items);
    }
}
