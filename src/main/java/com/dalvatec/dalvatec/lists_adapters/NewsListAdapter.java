/*
 * Lists news items, one row per NewsListRow, showing the title and text rendered from HTML, the
 * date cut to its first word, and a Fresco image. Tapping the image opens NewsPage with the item's
 * id under "news_id". A single Intent field is shared by all rows and replaced on each bind and
 * each click.
 */
package com.dalvatec.dalvatec.lists_adapters;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvatec.dalvatec.MyTextView;
import com.dalvatec.dalvatec.NewsPage;
import com.dalvatec.dalvatec.R;
import com.dalvatec.dalvatec.data_classes.NewsListRow;

import java.util.List;

public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.MyViewHolder> {

    /**
     * Shared field: reset on every bind, then overwritten by each click before use.
     */
    Intent i;
    private List<NewsListRow> newsList;

    public NewsListAdapter(List<NewsListRow> newsList) {
        this.newsList = newsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.news_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        i = new Intent();
        final NewsListRow news = newsList.get(position);
        // Html.fromHtml turns tags and entities in the title and text into styled text instead of
        // showing them literally.
        holder.title.setText(Html.fromHtml(news.title));
        holder.text.setText(Html.fromHtml(news.text));
        // Only the part before the first space is shown, so "<day> <time>" displays as "<day>"; a
        // date with no space is shown whole.
        String[]parts = news.date.split(" ");
        holder.date.setText(parts[0]);
        holder.image.setImageURI(Uri.parse(news.image));
        // The image, not the whole row, is the tap target that opens the article.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i = new Intent(v.getContext(), NewsPage.class);
                // The id comes from the row captured at bind time.
                i.putExtra("news_id", news.id);
                v.getContext().startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyTextView title;
        public MyTextView text;
        public MyTextView date;
        public SimpleDraweeView image;

        public MyViewHolder(View view) {
            super(view);

            title = (MyTextView) view.findViewById(R.id.tv_news_list_title);
            text = (MyTextView) view.findViewById(R.id.tv_news_list_text);
            date = (MyTextView) view.findViewById(R.id.tv_news_list_date);
            image = (SimpleDraweeView) view.findViewById(R.id.iv_image_news_item);
            // Sets the ratio from the view's current width and height at the moment the holder is
            // created.
            image.setAspectRatio((float)image.getWidth() / image.getHeight());
        }
    }
}
