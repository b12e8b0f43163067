/*
 * TextView subclass whose only constructor is protected and passes a null context.
 */
package ch.garsavel.timely.view;

import android.widget.TextView;

public class InjectableTextView extends TextView {
    protected InjectableTextView() {
        super(null);
    }
}
