/*
 * Builds a title row that carries a LeftOverrDeco, whose reader says whether something below is
 * overridden. The reader is the one passed in, or one built from an OverrideProperty. With no
 * reader, it is evaluated on every read by scanning the direct children's decorations. A child
 * built this way exposes its own reader through its deco, so nested titles are counted through it.
 * The title has no value of its own.
 */
package net.priveno.focusapp.ui.tools.ProList.AppSpecific;

import Helpers.ActionWithValue;
import Helpers.SimpleHolder;
import Helpers.SimpleReader;

import android.widget.LinearLayout;

import net.priveno.focusapp.model.OverrideProperty;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.H_title;

public class H_overrideLink extends H_title {

    public H_overrideLink(CharSequence headerName, SimpleReader<Boolean> boolReader) {

        super(headerName);


        // without a reader, overridden when any child carries an overridden LeftOverrDeco
        final SimpleReader<Boolean> res = (boolReader == null) ? new SimpleReader<Boolean>() {


            @Override
            public Boolean read() {


                // A holder is used because the anonymous visitor cannot assign a local variable.
                // The result is recomputed on each read, so children added after construction
                // count.
                final SimpleHolder<Boolean> resultHolder = new SimpleHolder<>(false);


                for (H_node child : H_overrideLink.this.children) {

                    child.iterateOnDecos(new ActionWithValue<StdDeco>() {
                        @Override
                        public void run(StdDeco deco) {

                            // Only Boolean.TRUE counts, so false or null readers leave the result
                            // false.
                            if (deco instanceof LeftOverrDeco)
                                if (Boolean.TRUE.equals(((LeftOverrDeco) deco).ovReader.read()))
                                    resultHolder.write(true);
                        }
                    });


                }


                return resultHolder.read();
            }
        } : boolReader;


        chainAddDeco(new LeftOverrDeco(res));
    }

    /**
     * run leaves the layout untouched; the deco exposes ovReader to the child scan above.
     */
    public static class LeftOverrDeco extends StdDeco {

        private final SimpleReader<Boolean> ovReader;

        public LeftOverrDeco(SimpleReader<Boolean> ovReader) {
            this.ovReader = ovReader;
        }

        @Override
        public void run(LinearLayout layout) {

        }
    }

    public H_overrideLink(CharSequence headerName, final OverrideProperty ovProperty) {
        this(

                headerName,

                new SimpleReader<Boolean>() {
                    @Override
                    public Boolean read() {
                        // Recomputed on every read from the property's current value.
                        return ovProperty.overrSpecs.isOverridden(ovProperty.read());
                    }
                });

    }


    @Override
    public String getValueString() {
        return null;
    }

    @Override
    protected Void onGetCurrentVal() {
        return null;
    }
}
