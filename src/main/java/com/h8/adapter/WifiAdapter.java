/*
 * Lists Wi-Fi ScanResults in a RecyclerView. Each row shows the SSID, a signal-strength icon, a
 * connected label, a select marker and a divider. The caller sets the selected and connected
 * positions, and each bind compares them with the row's position. The adapter is also the click
 * listener for every row: it reads the row's position from the view tag set during binding and
 * forwards it to the OnItemClickListener.
 */
package com.h8.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.h8.R;
import com.h8.a.OnItemClickListener;

import java.util.List;

public class WifiAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    private static boolean DEBUG;

    private Context context;
    private List<ScanResult> scanResults;
    /**
     * A row shows the select marker only when its position equals this value; -1 marks none.
     */
    private int selectedPosition = -1;
    /**
     * A row shows the connected label only when its position equals this value; -1 marks none.
     */
    private int connectedPosition = -1;
    private OnItemClickListener clickListener;

    public WifiAdapter(Context context, List<ScanResult> scanResults) {
        this.context = context;
        this.scanResults = scanResults;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * RecyclerView is not notified here; rows change only after the caller asks for a refresh.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setConnectedPosition(int connectedPosition) {
        this.connectedPosition = connectedPosition;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindWifiHolder((WifiHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createWifiHolder(parent, viewType);
    }

    public WifiHolder createWifiHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_wifi, parent, false);
        // One listener instance serves all rows and tells them apart by the tag set in
        // bindWifiHolder.
        view.setOnClickListener(this);
        return new WifiHolder(view);
    }

    public void bindWifiHolder(WifiHolder holder, int position) {
        ScanResult result = scanResults.get(position);
        holder.wifiSsidTv.setText(result.SSID);
        // The tag is rewritten on every bind so a recycled view reports its current position when
        // clicked.
        holder.itemView.setTag(position);
        holder.wifiStateTv.setVisibility(connectedPosition == position ? View.VISIBLE : View.INVISIBLE);
        holder.selectImg.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
        // calculateSignalLevel maps the scan's signal level into four buckets, 0 to 3. For
        // example, bucket 3 shows icon_wifi4.
        switch (WifiManager.calculateSignalLevel(result.level, 4)) {
            case 0:
                holder.wifiImg.setImageResource(R.drawable.icon_wifi1);
                break;
            case 1:
                holder.wifiImg.setImageResource(R.drawable.icon_wifi2);
                break;
            case 2:
                holder.wifiImg.setImageResource(R.drawable.icon_wifi3);
                break;
            case 3:
                holder.wifiImg.setImageResource(R.drawable.icon_wifi4);
                break;
        }
        // Only the last row hides its divider. The else branch restores it, because a recycled
        // view may have been the last row before.
        if (position == scanResults.size() - 1) {
            if (DEBUG) {
                Log.d("WifiAdapter", "position" + position + " " + scanResults.size());
            }
            holder.dividerImg.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return scanResults.size();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a listener is set.
        if(clickListener!=null){
            // The tag holds an Integer from bindWifiHolder and is unboxed back to the row
            // position.
            clickListener.onItemClick(v,(int)v.getTag());
        }
    }

    class WifiHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.wifi_ssid_tv)
        TextView wifiSsidTv;
        @BindView(R.id.wifi_state_tv)
        TextView wifiStateTv;
        @BindView(R.id.wifi_img)
        ImageView wifiImg;
        @BindView(R.id.select_img)
        ImageView selectImg;
        @BindView(R.id.divider_img)
        ImageView dividerImg;

        public WifiHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
