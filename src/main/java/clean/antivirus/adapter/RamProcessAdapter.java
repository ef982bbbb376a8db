/*
 * Lists the children of a root FileNode as selectable rows, each with an icon, path, recursive
 * size and check mark. Tapping a row opens RemoveConfirmHelper for that node and redraws the list
 * once the dialog reports a result. Tapping the check area flips the node's select mode between 1
 * and 0 and calls poll on the owning PeriodicTaskFragment. Rows come from item_ram and are
 * recycled through a RamProcessHolder stored in the view tag.
 */
package clean.antivirus.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import clean.antivirus.model.FileNode;
import clean.antivirus.scan.IconCache;
import clean.antivirus.ui.base.PeriodicTaskFragment;
import clean.antivirus.util.SizeFormatter;
import clean.antivirus.view.dialog.RemoveConfirmHelper;

import com.phone.cleaner.browser.free.app.R;

import java.util.List;

public class RamProcessAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Resources resources;
    private FileNode process;
    private List<FileNode> processes;
    private Activity activity;
    private PeriodicTaskFragment listener;

    public RamProcessAdapter(PeriodicTaskFragment l, Activity a, FileNode root) {
        this.listener = l;
        this.activity = a;
        this.resources = activity.getResources();
        this.inflater = LayoutInflater.from(activity);
        this.process = root;
        // processes is the list returned by getChildren and is read on every getCount and getView
        // call, so its current size drives the row count.
        this.processes = root.getChildren();
    }

    @Override
    public int getCount() {
        return processes.size();
    }

    @Override
    public Object getItem(int position) { return null; }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RamProcessHolder holder;
        View inflated;
        if (convertView == null) {
            holder = new RamProcessHolder();
            inflated = holder.inflateItem(R.layout.item_ram);
        } else {
            holder = (RamProcessHolder) convertView.getTag();
            inflated = convertView;
        }

        FileNode node = processes.get(position);

        // Only the first row shows the divider. The else branch is needed because a recycled view
        // that was once the first row would otherwise keep the divider visible.
        if (position == 0) holder.divider.setVisibility(View.VISIBLE);
        else holder.divider.setVisibility(View.GONE);

        // Deeper nodes get smaller text: 18 sp minus 1.5 per level. For example, level 0 gives 18
        // and level 2 gives 15.
        holder.nameText.setTextSize(18f - (1.5f * (float) node.getLevel()));

        // The icon is looked up by the node's name, while the label below shows its path.
        IconCache.display(holder.icon, node.getName(), true);

        holder.nameText.setText(node.getPath());

        holder.info1.setText(SizeFormatter.formatSize(node.getRecursiveSize(), 1));

        holder.itemBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The node is read again at click time by the captured position. If the list
                    // has changed and that position is now out of range, the exception is caught
                    // and the tap is ignored.
                    FileNode fn = processes.get(position);
                    RemoveConfirmHelper.show(activity, fn, 2120,
                            new RemoveConfirmHelper.RemoveConfirmListener() {
                                @Override
                                public void onResult(boolean yes) {
                                    // The list redraws for either answer, so rows reflect whatever
                                    // the dialog changed.
                                    notifyDataSetChanged();
                                }
                            });
                } catch (Exception e) {}
            }
        });

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    FileNode fn = processes.get(position);
                    // toggle between selected (1) and not selected (0)
                    if (fn.getSelectMode() == 1) {
                        fn.setSelected(0);
                    } else {
                        fn.setSelected(1);
                    }
                    // After the toggle, only the fragment is told, through poll. This adapter does
                    // not redraw here, so the check icon changes on the row's next bind.
                    listener.poll();
                } catch (Exception e) {}
            }
        });

        // 1 shows i_checked_all, and any other select mode shows i_checked_un.
        if (node.getSelectMode() == 1) {
            holder.checkIcon.setImageResource(R.mipmap.i_checked_all);
        } else {
            holder.checkIcon.setImageResource(R.mipmap.i_checked_un);
        }
        return inflated;
    }

    private class RamProcessHolder {
        LinearLayout box, itemBox, checkBox;
        View divider;
        ImageView icon, checkIcon;
        TextView info1, info2, tipText, nameText;

        private View inflateItem(int id){
            View inflated = inflater.inflate(id, null);
            box = inflated.findViewById(R.id.lay_box);
            divider = inflated.findViewById(R.id.v_line);
            itemBox = inflated.findViewById(R.id.lay_item);
            checkBox = inflated.findViewById(R.id.lay_check);
            icon = inflated.findViewById(R.id.iv_ico);
            tipText = inflated.findViewById(R.id.tv_app_tip);
            nameText = inflated.findViewById(R.id.tv_name);
            info1 = inflated.findViewById(R.id.tv_info1);
            info2 = inflated.findViewById(R.id.tv_info2);
            checkIcon = inflated.findViewById(R.id.iv_opt);
            inflated.setTag(this);
            return inflated;
        }
    }
}
