/*
 * Feeds a list view with FAQ entries and shows each entry's title with the shared keyword
 * highlighted. Rows are inflated from a layout found by name at runtime, and each row caches its
 * text view in a holder stored as the view's tag. setFaqs replaces the backing list and asks the
 * list to redraw.
 */
package com.miraro.chatbot.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miraro.chatbot.db.model.Faq;
import com.miraro.chatbot.utils.ResUtils;
import com.miraro.chatbot.utils.SpanUtils;

import java.util.ArrayList;
import java.util.List;

public class FaqAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Faq> faqs = new ArrayList<Faq>();
    /**
     * Static, so every adapter instance shares it; it is read at bind time in getView, so a new
     * value shows only when rows are redrawn.
     */
    public static String keyword = "";

    public FaqAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return faqs.size();
    }

    @Override
    public Object getItem(int i) {
        return faqs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        // A recycled row already carries its holder in the tag, so inflating and the id lookup
        // happen only for new rows.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(ResUtils.getLayoutId(context, "ab_alertlistviewitem_view"), null);
            viewHolder.textView = view.findViewById(ResUtils.getIdentifier(context, "id", "tv_alert_faq_item"));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        SpannableString s = SpanUtils.highlightKeyword(faqs.get(i).getTitle(), keyword);
        viewHolder.textView.setText(s);
        return view;
    }

    public void setFaqs(List<Faq> items) {
        // A null or empty list is ignored, so the entries already shown stay visible and no redraw
        // is requested.
        if (items != null && items.size() > 0) {
            faqs.clear();
            faqs.addAll(items);
            notifyDataSetChanged();
        }
    }

    public static class ViewHolder {
        TextView textView;
    }
}
