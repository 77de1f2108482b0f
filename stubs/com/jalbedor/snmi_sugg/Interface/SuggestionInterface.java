// Stand-in for the maker's feedback library (SuggestionInterface): what the feedback screen calls
// back on the class named in its `clzName` extra.
package com.jalbedor.snmi_sugg.Interface;

import android.app.Activity;

public interface SuggestionInterface {
    void doReqSuccessed(Activity act);

    void doReqFailed(Activity act);
}
