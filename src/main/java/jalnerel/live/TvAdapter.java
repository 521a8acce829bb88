/*
 * Shows a list of Tv channels as cards inflated from R.layout.item, with MovieHolder looking up
 * each card's views once when the card is created. onBindViewHolder fills the title, category and
 * logo for a position and sends a card click to the listener given at construction. The list is
 * kept by reference rather than copied, so getItemCount follows any change the caller makes to it.
 */
package jalnerel.live;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import unnamed.GlideUtils;
import unnamed.RequestBuilder;
import unnamed.RequestManager;

public class TvAdapter extends RecyclerView.Adapter<TvAdapter.MovieHolder> {
    private Context context;
    private List<Tv> tvList;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(Tv tv);
    }

    public TvAdapter(Context context, List<Tv> list, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.tvList = list;
        this.listener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return this.tvList.size();
    }

    @Override
    public void onBindViewHolder(MovieHolder movieHolder, int i) {
        try {
            Tv tv = this.tvList.get(i);
            // A null entry hides its card instead of failing. Because cards are recycled, the
            // VISIBLE call below restores a card that earlier showed a null entry.
            if (tv == null) {
                movieHolder.itemView.setVisibility(View.GONE);
                return;
            }
            movieHolder.itemView.setVisibility(View.VISIBLE);
            String title = tv.getTitle();
            // A missing title shows "Unknown Channel" and a missing category shows an empty line,
            // so no text from a recycled card remains.
            if (title == null) {
                title = "Unknown Channel";
            }
            movieHolder.title.setText(title);

            String category = tv.getCategory();
            if (category == null) {
                category = "";
            }
            movieHolder.overview.setText(category);

            // Clearing the image for a null or empty logo keeps a recycled card from showing the
            // previous channel's logo.
            if (tv.getLogo() == null || tv.getLogo().isEmpty()) {
                movieHolder.imageView.setImageDrawable(null);
            } else {
                GlideUtils.checkNotNull("You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).", context);
                // The Glide request is built from the request manager for this context, and into
                // loads the logo URL into the card's image view.
                RequestManager requestManager = Glide.get(context).requestManagerRetriever.get(context);
                new RequestBuilder(requestManager.glide, requestManager, Drawable.class, requestManager.context)
                        .load(tv.getLogo()).into(movieHolder.imageView);
            }
            // A new listener is made on each bind, capturing this position's Tv, so a click
            // reports the channel the card currently shows.
            movieHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(tv);
                }
            });
        } catch (Exception e) {
            // Any exception while binding is printed and swallowed, leaving that card partly
            // filled instead of stopping the whole list.
            e.printStackTrace();
        }
    }

    @Override
    public MovieHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the view to the parent itself.
        return new MovieHolder(LayoutInflater.from(this.context).inflate(R.layout.item, viewGroup, false));
    }

    public static class MovieHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView title;
        TextView overview;
        ConstraintLayout constraintLayout;

        public MovieHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.imageview);
            this.title = view.findViewById(R.id.title_tv);
            this.overview = view.findViewById(R.id.overview_tv);
            this.constraintLayout = view.findViewById(R.id.main_layout);
        }
    }
}
