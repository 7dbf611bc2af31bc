/*
 * Checks that FaqAdapter keeps its last non-empty list, renders each FAQ as a TextView with the
 * static keyword highlighted, and reuses a view passed in.
 */
package com.miraro.chatbot.adapter;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.miraro.chatbot.db.model.Faq;
import com.norvelix.ludostar.yalla.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FaqAdapterTest {

    @Test
    public void rowPerFaqWithKeywordHighlighted() {
        FaqAdapter a = new FaqAdapter(RuntimeEnvironment.getApplication());
        FaqAdapter.keyword = "pay";
        a.setFaqs(Arrays.asList(new Faq("pay and repay"), new Faq("login")));
        a.setFaqs(null);
        // Null and an empty list are both ignored, so the two earlier entries remain.
        a.setFaqs(new ArrayList<Faq>());
        assertEquals(2, a.getCount());
        TextView v = (TextView) a.getView(0, null, null);
        assertEquals(R.id.tv_alert_faq_item, v.getId());
        Spanned s = (Spanned) v.getText();
        ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        assertEquals(0, s.getSpanStart(spans[0]));
        // Two non-overlapping matches of pay: one at 0 and one at 10 in pay and repay.
        assertEquals(10, s.getSpanStart(spans[1]));
        // The convert view is reused and rebound to the second FAQ.
        assertSame(v, a.getView(1, v, null));
        assertEquals("login", v.getText().toString());
    }
}
