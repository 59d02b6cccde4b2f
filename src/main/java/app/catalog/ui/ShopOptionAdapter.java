/*
 * Shows an array of ProductInfo options as shop cards in a RecyclerView. Each bind fills in the
 * title, description and price, and picks an icon from words in the option's id. Unavailable or
 * pending options are greyed out, and pending ones show a ribbon instead of the price. A tap goes
 * to a PurchaseClickListener holding this adapter and the bound option; that listener reads the
 * purchase callback from this adapter.
 */
package app.catalog.ui;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.ProductInfo;

import io.brun.cedric.karaokemymusic.R;

public class ShopOptionAdapter extends RecyclerView.Adapter<ShopOptionAdapter.OptionViewHolder> {

    /**
     * Starts empty, so no cards appear; replacing the array changes what getItemCount and
     * onBindViewHolder see.
     */
    public ProductInfo[] options = new ProductInfo[0];
    public final ColorStateList disabledColor;
    public final ColorStateList enabledColor;
    public final PurchaseCallback callback;

    /**
     * Declares no methods; PurchaseClickListener casts it to ShopActivity.ShopPurchaseCallback to
     * reach the shop.
     */
    public static interface PurchaseCallback {
    }

    public static class OptionViewHolder extends RecyclerView.ViewHolder {
        public CardView card;

        public OptionViewHolder(CardView cv) {
            super(cv);
            this.card = cv;
        }
    }

    public ShopOptionAdapter(PurchaseCallback callback, ColorStateList enabledColor, ColorStateList disabledColor){
        this.disabledColor = disabledColor;
        this.enabledColor = enabledColor;
        this.callback = callback;
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CardView card = (CardView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shop_item, parent, false);
        return new OptionViewHolder(card);
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        // Every visual state is reset on each bind because RecyclerView reuses holders; otherwise
        // a card left disabled or ribboned would carry that look to the next option.
        ProductInfo option = options[position];

        ((TextView) holder.card.findViewById(R.id.optionTitle)).setText(option.id);

        ((TextView) holder.card.findViewById(R.id.optionDescription)).setText(option.title);

        ((TextView) holder.card.findViewById(R.id.optionPrice)).setText(option.price);

        ((ImageView) holder.card.findViewById(R.id.optionPicture)).setImageResource(R.drawable.ic_library_add_black_24dp);

        ((ImageView) holder.card.findViewById(R.id.optionRibbon)).setVisibility(View.INVISIBLE);
        ((TextView) holder.card.findViewById(R.id.optionPrice)).setVisibility(View.VISIBLE);

        // Pick the picture from the option's name
        if (option.id != null) {
            // The checks are independent and case-sensitive, so when an id contains several words
            // the last match wins. For example, an id containing both "Ads" and "Fast" gets the
            // speed icon. A null id, or an id with no match, keeps the default icon set above.
            if (option.id.contains("more songs")) {
                ((ImageView) holder.card.findViewById(R.id.optionPicture)).setImageResource(R.drawable.ic_storage_black_100dp);
            }

            if (option.id.contains("Ads")) {
                ((ImageView) holder.card.findViewById(R.id.optionPicture)).setImageResource(R.drawable.ic_announcement_black_24dp);
            }

            if (option.id.contains("Offline")) {
                ((ImageView) holder.card.findViewById(R.id.optionPicture)).setImageResource(R.drawable.ic_offline_pin_black_24dp);
            }

            if (option.id.contains("Fast")) {
                ((ImageView) holder.card.findViewById(R.id.optionPicture)).setImageResource(R.drawable.ic_speed_100dp);
            }

            if (option.id.contains("Export")) {
                ((ImageView) holder.card.findViewById(R.id.optionPicture)).setImageResource(R.drawable.ic_baseline_save_alt_24);
            }
        }
        ImageViewCompat.setImageTintList(((ImageView) holder.card.findViewById(R.id.optionPicture)), enabledColor);

        ((TextView) holder.card.findViewById(R.id.optionTitle)).setEnabled(true);
        ((TextView) holder.card.findViewById(R.id.optionDescription)).setEnabled(true);
        ((TextView) holder.card.findViewById(R.id.optionPrice)).setEnabled(true);
        ((TextView) holder.card.findViewById(R.id.optionPrice)).bringToFront();

        // Unavailable and pending options are both shown with disabled text and the disabled tint.
        if(!option.available || option.pending) {
            ((TextView) holder.card.findViewById(R.id.optionTitle)).setEnabled(false);
            ((TextView) holder.card.findViewById(R.id.optionDescription)).setEnabled(false);
            ((TextView) holder.card.findViewById(R.id.optionPrice)).setEnabled(false);
            ImageViewCompat.setImageTintList(((ImageView) holder.card.findViewById(R.id.optionPicture)), disabledColor);
        }

        // Pending cards hide the price and show the ribbon in the same spot; bringToFront above
        // keeps the price on top when it is visible.
        if(option.pending) {
            ((ImageView) holder.card.findViewById(R.id.optionRibbon)).setVisibility(View.VISIBLE);
            ((TextView) holder.card.findViewById(R.id.optionPrice)).setVisibility(View.INVISIBLE);
        }

        // A new listener is attached on every bind, even for disabled cards; the listener itself
        // ignores options that lack details or are not available.
        holder.card.setOnClickListener(new PurchaseClickListener(this, option));
    }

    @Override
    public int getItemCount() {
        return options.length;
    }
}
