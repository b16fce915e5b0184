/*
 * Uses each entry's type both as the RecyclerView view type and as the layout switch, so ad rows
 * and app rows never share recycled holders. Ad rows hand their container to the ads manager. App
 * rows get their name, a logo loaded with Glide, and a click that opens the entry's URL. The list
 * is kept by reference, not copied.
 */
package com.jallato.overlap.happyholiphotoeffect.pv1.dummy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.AppInfo;
import com.bumptech.glide.Glide;
import com.jallato.overlap.happyholiphotoeffect.pv1.R;
import com.quickcode.adsconfig.AdsManager;

import java.util.List;

/**
 * The catalog list: a type 1 entry shows an app's logo and name and opens its link when tapped;
 * a type 2 entry is an ad slot.
 */
public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<AppInfo> items;
    private final Context context;

    public ItemAdapter(List<AppInfo> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every type other than 2 falls back to the app layout, so types 1 and 0 both get
        // item_app.
        int layout = viewType == 2 ? R.layout.item_ad : R.layout.item_app;
        // An anonymous subclass is needed because ViewHolder is abstract; child views are looked
        // up by id on each bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AppInfo item = items.get(position);
        if (item.getType() == 2) {
            AdsManager.getInstance(context).addNativeExpressAd((ViewGroup) holder.itemView.findViewById(R.id.adViewContainer));
            return;
        }
        ((TextView) holder.itemView.findViewById(R.id.txtAppName)).setText(item.getName());
        Glide.with(context).load(item.getLogo()).into((ImageView) holder.itemView.findViewById(R.id.imgAppLogo));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl()));
                // Starting an activity from a context that is not an activity requires a new task,
                // and the stored context may be such a context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
