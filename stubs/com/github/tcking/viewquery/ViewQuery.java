// Stand-in for the ViewQuery library (not served by any registry): only its TextWatcher type,
// which the search fields are given.
package com.github.tcking.viewquery;

public class ViewQuery {
    public interface TextWatcher extends android.text.TextWatcher {
    }
}
