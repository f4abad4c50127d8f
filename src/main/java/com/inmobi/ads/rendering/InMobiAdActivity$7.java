/*
 * Click listener holding its activity: each click runs a static helper on that activity, then
 * calls b() on the activity's k field.
 */
package com.inmobi.ads.rendering;

import android.view.View;

import com.inmobi.media.gr;

final class InMobiAdActivity$7
implements View.OnClickListener {
    final /* synthetic */ InMobiAdActivity activity;

    InMobiAdActivity$7(InMobiAdActivity inMobiAdActivity) {
        this.activity = inMobiAdActivity;
    }

    @Override
    public final void onClick(View view) {
        InMobiAdActivity.access$700(this.activity);
        // Only k.b() sits inside the try, so its exceptions are logged rather than thrown from
        // onClick; the helper call above is not covered.
        try {
            this.activity.k.b();
            return;
        }
        catch (Exception e) {
            String string = InMobiAdActivity.g;
            gr.a((byte)2, "InMobi", "SDK encountered unexpected error in processing close request");
            return;
        }
    }
}
