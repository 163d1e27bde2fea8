/*
 * Stand-in for the LFilePicker library's list adapter (com.leon.lfilepickerlibrary), which no
 * registry serves: one row per file or folder, with a check box per file in multi mode.
 */
package com.leon.lfilepickerlibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.h8.R;
import com.leon.lfilepickerlibrary.utils.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

public class PathAdapter extends RecyclerView.Adapter<PathAdapter.PathViewHolder> {
    /** Icon colours of the styles 0, 1 and 2: yellow, blue, green. */
    private static final int[] ICON_COLORS = {0xFFFFB300, 0xFF1E88E5, 0xFF43A047};

    public interface OnItemClickListener {
        void click(int position);
    }

    private List<File> listData;
    private Context context;
    private FileFilter fileFilter;
    private boolean mutilyMode;
    private boolean isGreater;
    private long fileSize;
    private boolean[] checked;
    private int iconStyle;
    private OnItemClickListener listener;

    public PathAdapter(List<File> listData, Context context, FileFilter fileFilter, boolean mutilyMode,
                       boolean isGreater, long fileSize) {
        this.context = context;
        this.fileFilter = fileFilter;
        this.mutilyMode = mutilyMode;
        this.isGreater = isGreater;
        this.fileSize = fileSize;
        setmListData(listData);
    }

    @Override
    public PathViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PathViewHolder(LayoutInflater.from(context).inflate(R.layout.lfile_listitem, parent, false));
    }

    @Override
    public void onBindViewHolder(final PathViewHolder holder, int position) {
        File file = listData.get(position);
        holder.name.setText(file.getName());
        holder.icon.setImageResource(file.isDirectory() ? R.drawable.lfile_folder : R.drawable.lfile_file);
        holder.icon.setColorFilter(ICON_COLORS[iconStyle % ICON_COLORS.length]);
        if (file.isDirectory()) {
            holder.detail.setText(context.getString(R.string.lfile_LItem,
                    FileUtils.getFileList(file.getAbsolutePath(), fileFilter, isGreater, fileSize).size()));
            holder.check.setVisibility(View.GONE);
        } else {
            holder.detail.setText(context.getString(R.string.lfile_FileSize, Formatter.formatFileSize(context, file.length())));
            holder.check.setVisibility(mutilyMode ? View.VISIBLE : View.GONE);
            holder.check.setChecked(checked[position]);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mutilyMode && listData.get(pos).isFile()) {
                    checked[pos] = !checked[pos];
                    holder.check.setChecked(checked[pos]);
                }
                if (listener != null) {
                    listener.click(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setmIconStyle(int iconStyle) {
        this.iconStyle = iconStyle;
    }

    /** Takes a new list with nothing checked; the caller refreshes the view. */
    public void setmListData(List<File> listData) {
        this.listData = listData;
        checked = new boolean[getItemCount()];
    }

    public void updateAllSelelcted(boolean selected) {
        for (int i = 0; i < checked.length; i++) {
            checked[i] = selected;
        }
        notifyDataSetChanged();
    }

    static class PathViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView detail;
        CheckBox check;

        PathViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_type);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            detail = (TextView) itemView.findViewById(R.id.tv_detail);
            check = (CheckBox) itemView.findViewById(R.id.cb_choose);
        }
    }
}
