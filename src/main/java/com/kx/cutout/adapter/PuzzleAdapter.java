/*
 * Shows puzzle layout templates as non-touchable previews and reports the chosen template to a
 * listener. Data arrives through refreshData, and onBindViewHolder draws each preview, frames the
 * item at selectedNumber and puts a VIP badge on every item after the first. A tap on item 0 goes
 * straight to select; a tap on a later item first needs a login token and then VIP status, and
 * otherwise opens a dialog. select works out the template's type and theme id, updates
 * selectedNumber, notifies the listener and redraws all rows.
 */
package com.kx.cutout.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.kx.cutout.MyApp;
import com.kx.cutout.R;
import com.kx.cutout.dialog.LoginDialog;
import com.kx.cutout.puzzle.PuzzleLayout;
import com.kx.cutout.puzzle.SquarePuzzleView;
import com.kx.cutout.puzzle.template.slant.NumberSlantLayout;
import com.kx.cutout.puzzle.template.straight.NumberStraightLayout;
import com.kx.cutout.ui.VipActivity;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class PuzzleAdapter extends RecyclerView.Adapter<PuzzleAdapter.PuzzleViewHolder> {

    /**
     * Replaced as a whole by refreshData, which stores the caller's list reference.
     */
    private List<PuzzleLayout> layoutData = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * Position of the framed item; it starts at 0, so the first template is framed by default.
     */
    private int selectedNumber = 0;
    /**
     * In lib mode a different item layout is inflated, and select fires even when the tapped
     * position is already selected.
     */
    private boolean isLibModule = false;

    Activity activity;
    private CommonDialog dialog;

    /**
     * One dialog is built up front and reused for every VIP prompt; its ok listener is reassigned
     * on each tap.
     */
    public PuzzleAdapter(Activity activity) {
        this.activity = activity;
        dialog = new CommonDialog(activity);
        dialog.setOk("立即开通");
        dialog.setDesc("非VIP用户不能使用该功能哦，快去开通会员获取更多权限吧!");
    }

    public void setLibMode(boolean isLibModule) {
        this.isLibModule = isLibModule;
    }

    public void setSelectedNumber(int selectedNumber) {
        this.selectedNumber = selectedNumber;
    }

    @Override
    public PuzzleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The default layout is inflated first and replaced in lib mode, so both layouts must
        // provide the puzzle, m_selector and iv_puzzle_vip views that the holder looks up.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_puzzle_template_item, parent, false);
        if (isLibModule) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_puzzle, parent, false);
        }
        PuzzleViewHolder holder = new PuzzleViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(PuzzleViewHolder holder, int position) {
        PuzzleLayout layout = layoutData.get(position);
        if (selectedNumber == position) {
            holder.mFrame.setVisibility(View.VISIBLE);
        } else {
            holder.mFrame.setVisibility(View.GONE);
        }

        // Every template after the first is marked VIP-only, matching the position > 0 checks in
        // the click handler.
        if (position > 0) {
            holder.vip.setVisibility(View.VISIBLE);
        } else {
            holder.vip.setVisibility(View.GONE);
        }

        holder.puzzleView.setNeedDrawLine(true);
        holder.puzzleView.setNeedDrawOuterLine(true);
        holder.puzzleView.setTouchEnable(false);
        holder.puzzleView.setPuzzleLayout(layout);

        // position is captured at bind time; select calls notifyDataSetChanged, so every row is
        // rebound and gets a fresh listener.
        holder.itemView.setOnClickListener(v -> {
            dialog.setBaseDialogListener(new BaseDialogListener() {
                @Override
                public void ok(Object object) {
                    Intent intent = new Intent(MyApp.context, VipActivity.class);
                    activity.startActivity(intent);
                }
            });
            // Checks run in order: a missing token opens the login dialog, a logged-in non-VIP
            // user sees the subscription dialog, and anything else, including position 0, selects.
            if (position > 0 && DataUtils.isEmpty(SPUtils.getToken())) {
                new LoginDialog(activity).myShow();
            } else if (position > 0 && !SPUtils.isVip()) {
                dialog.myShow();
            } else {
                select(layout, position);
            }
        });
    }

    private void select(PuzzleLayout layout, int pos) {
        // A second tap on the current selection is ignored unless in lib mode; with no listener
        // set, nothing changes, not even selectedNumber.
        if (isLibModule || selectedNumber != pos) {
            if (onItemClickListener != null) {
                int id = 0;
                int type = 0;
                // Slant layouts report type 0 with their theme id and straight layouts report type
                // 1; any other layout class reports type 0 and id 0.
                if (layout instanceof NumberSlantLayout) {
                    id = ((NumberSlantLayout) layout).getTheme();
                } else if (layout instanceof NumberStraightLayout) {
                    id = ((NumberStraightLayout) layout).getTheme();
                    type = 1;
                }
                // Updating selectedNumber before notifyDataSetChanged makes the full rebind move
                // the frame to pos.
                selectedNumber = pos;
                onItemClickListener.onItemClick(type, id, pos);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when refreshData was given null.
        if (layoutData == null)
            return 0;
        return layoutData.size();
    }

    public void refreshData(List<PuzzleLayout> data) {
        layoutData = data;
        notifyDataSetChanged();
    }


    /**
     * Holds the preview, selection frame and VIP badge views, looked up once for each inflated
     * item.
     */
    public static class PuzzleViewHolder extends RecyclerView.ViewHolder {

        public PuzzleViewHolder(View itemView) {
            super(itemView);
            puzzleView = itemView.findViewById(R.id.puzzle);
            mFrame = itemView.findViewById(R.id.m_selector);
            vip = itemView.findViewById(R.id.iv_puzzle_vip);
        }

        SquarePuzzleView puzzleView;
        View mFrame;
        ImageView vip;

    }

    /**
     * type is 0 for slant and 1 for straight layouts, id is the layout's theme, and pos is the
     * adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(int type, int id, int pos);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


}
