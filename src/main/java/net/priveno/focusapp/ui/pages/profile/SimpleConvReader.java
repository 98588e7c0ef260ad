/*
 * Adapts one reader to another type: each read pulls a fresh value from the wrapped reader and
 * returns the subclass's convert of it.
 */
package net.priveno.focusapp.ui.pages.profile;

import Helpers.SimpleReader;

public abstract class SimpleConvReader<SrcT, DstT> implements SimpleReader<DstT>{

    public SimpleConvReader(SimpleReader<SrcT> something){
        this.s=something;
    }
    private final SimpleReader<SrcT> s;

    @Override public DstT read() {
        return convert(s.read());
    }

    public abstract DstT convert(SrcT instance);
}
