/*
 * Feeds a PinnedHeaderExpandableListView with groups of files, where every group row and file row
 * carries a selection box. Check states live in the Group and BaseFileInfo objects themselves, so
 * clicks change the data and the adapter redraws from it. getSelectList later reads those flags to
 * build what was chosen. Toggling a group pushes its state onto all of its children. Group click
 * states for the pinned header are kept per position in a SparseIntArray.
 */
package com.privorix.sdclip.model.onekey;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.Formatter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privorix.sdclip.R;
import com.privorix.sdclip.base.MyApplication;
import com.privorix.sdclip.bean.BaseFileInfo;
import com.privorix.sdclip.bean.Group;
import com.privorix.sdclip.utils.Mlog;
import com.privorix.sdclip.utils.UIUtil;
import com.privorix.sdclip.view.PinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class BackupAdaper extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {

	List<Group> mGroupList = new ArrayList<Group>();
	/**
	 * Click status for each group position, set and read by the pinned-header list view; positions
	 * never set read as 0.
	 */
	private SparseIntArray groupStatusMap = new SparseIntArray();
	LayoutInflater inflater;
	Context context;
	PinnedHeaderExpandableListView listView;
	private Bitmap loadingBitmap;
	/**
	 * Displays picture thumbnails from file paths in the child rows of group position 2.
	 */
	private FinalBitmap finalBitmap;

	public BackupAdaper(List<Group> mGroupList, Context context, PinnedHeaderExpandableListView listView) {
		this.mGroupList = mGroupList;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.listView = listView;
		finalBitmap = FinalBitmap.create(context);
	}

	/**
	 * Returns checked groups as they are. For an unchecked group of a type other than 7 or 8 that
	 * has a list, it builds a fresh Group carrying only the checked children. For example, an
	 * unchecked type-2 group with three files, one of them checked, contributes a new type-2 group
	 * holding that one file. Unchecked groups of types 7 and 8, and groups with no checked child,
	 * contribute nothing.
	 */
	public List<Group> getSelectList() {
		List<Group> result = new ArrayList<Group>();

		for (Group group : mGroupList) {
			if (group.isChecked()) {
				result.add(group);
			} else if (group.getType() != 7 && group.getType() != 8
					&& group.getList() != null) {
				
				Group tempGroup = new Group();
				tempGroup.setType(group.getType());
				
				List<BaseFileInfo> list = new ArrayList<BaseFileInfo>();
				for (BaseFileInfo info : group.getList()) {
					if (info.isChecked()) {
						list.add(info);
					}
				}
				if (!list.isEmpty()) {
					tempGroup.setList(list);
					result.add(tempGroup);
				}
			}
		}

		return result;
	}

	public void setData(List<Group> data) {
		mGroupList = data;
		// Keeps the given list reference itself and redraws.
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		// A null list is treated as no groups.
		return mGroupList == null ? 0 : mGroupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count comes from Group.getSize, while getChild indexes into Group.getList.
		return mGroupList.get(groupPosition).getSize();
	}

	@Override
	public Group getGroup(int groupPosition) {
		return mGroupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mGroupList.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		MainViewHolder mainViewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_bk_main, null);
			mainViewHolder = new MainViewHolder();
			mainViewHolder.cb = (RelativeLayout) convertView.findViewById(R.id.ll_backup_select);
			mainViewHolder.iv_backup_select = (ImageView) convertView.findViewById(R.id.iv_backup_select);
			mainViewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_backup_icon);
			mainViewHolder.iv_jiantou = (ImageView) convertView.findViewById(R.id.iv_backup_jiantou);
			mainViewHolder.tv_name = (TextView) convertView.findViewById(R.id.txt_backup_name);
			convertView.setTag(mainViewHolder);
		} else {
			mainViewHolder = (MainViewHolder) convertView.getTag();
		}
		final Group group = getGroup(groupPosition);

		mainViewHolder.iv_icon.setImageResource(group.getDrawableId());
		mainViewHolder.tv_name.setText(group.getName());
		// The first two group rows show no arrow; later rows show an up arrow when expanded and a
		// down arrow when collapsed.
		if (groupPosition < 2) {
			mainViewHolder.iv_jiantou.setImageDrawable(null);
		} else {
			if (isExpanded) {
				mainViewHolder.iv_jiantou.setImageResource(R.drawable.icon_onekey_backup_arrow_up);
			} else {
				mainViewHolder.iv_jiantou.setImageResource(R.drawable.icon_onekey_backup_arrow_down);
			}
		}

		// 以下是checkBox相关的
		if (group.isChecked()) {
			mainViewHolder.iv_backup_select.setSelected(true);
		} else {
			mainViewHolder.iv_backup_select.setSelected(false);
		}

		// The row height is reset to 60dp on every bind.
		mainViewHolder.cb.getLayoutParams().height = UIUtil.dip2px(context, 60);
		// The listener is re-attached on each bind because a recycled view may now show a
		// different group.
		setGroupListener(mainViewHolder, group, groupPosition);
		return convertView;
	}

	private void setGroupListener(final MainViewHolder holder, final Group group, final int location) {
		holder.cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the group by its position, updates the box directly, then copies the new
				// state to every child.
				group.setChecked(location, !group.isChecked());
				holder.iv_backup_select.setSelected(group.isChecked());
				onSelectedAllChildChanged(group);
			}
		});
	}

	/**
	 * Toggling a child changes that child. Unchecking it also unchecks a checked group, which
	 * getSelectList would otherwise return whole.
	 */
	private void setChildListener(final ViewHolder holder, final Group group, final int location, final BaseFileInfo baseFileInfo) {
		holder.rl_checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baseFileInfo.setChecked(!baseFileInfo.isChecked());
				holder.iv_backup_child_select.setSelected(baseFileInfo.isChecked());
				if (!baseFileInfo.isChecked() && group.isChecked()) {
					group.setChecked(location, false);
					notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_backup_child, null);
			holder.img = (ImageView) convertView.findViewById(R.id.activity_all_file_manager_item_iv);
			holder.rl_checkbox = (RelativeLayout) convertView.findViewById(R.id.rl_checkbox);
			holder.tv_name = (TextView) convertView.findViewById(R.id.activity_all_file_manager_item_tv1);
			holder.tv_size = (TextView) convertView.findViewById(R.id.activity_all_file_manager_item_tv2);
			holder.iv_backup_child_select = (ImageView) convertView.findViewById(R.id.iv_backup_child_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		final BaseFileInfo info = (BaseFileInfo) getChild(groupPosition, childPosition);
		// The row icon depends on the group position: 2 shows a thumbnail of the file, 3 a music
		// icon and 4 a video icon.
		switch (groupPosition) {
		case 2:
			// The placeholder bitmap passed to FinalBitmap is decoded from resources on every bind
			// of a picture row.
			loadingBitmap = BitmapFactory.decodeResource(MyApplication.getContext().getResources(),
					R.drawable.icon_pciture);
			finalBitmap.display(holder.img, info.getPath(), loadingBitmap);
			break;
		case 3:
			holder.img.setImageResource(R.drawable.icon_music);
			break;
		case 4:
			holder.img.setImageResource(R.drawable.icon_video);
			break;
		}
		holder.tv_name.setText(info.getFilename());
		holder.tv_size.setText(Formatter.formatFileSize(context, info.getSize()));

		// 以下是checkBox相关的
		Mlog.i("haha", "-->" + info.isChecked());
		if (info.isChecked()) {
			holder.iv_backup_child_select.setSelected(true);
		} else {
			holder.iv_backup_child_select.setSelected(false);
		}

		holder.rl_checkbox.getLayoutParams().height = UIUtil.dip2px(context, 70);
		// The child listener is rebound each time so it targets this row's current file and group.
		setChildListener(holder, getGroup(groupPosition), groupPosition, info);

		return convertView;

	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private static class MainViewHolder {
		/** 勾选框 */
		RelativeLayout cb;
		ImageView iv_backup_select;
		ImageView iv_icon;
		TextView tv_name;
		ImageView iv_jiantou;
	}

	private static class ViewHolder {
		public ImageView img;
		public TextView tv_name;
		public TextView tv_size;
		public ImageView iv_backup_child_select;
		public RelativeLayout rl_checkbox;
	}

	@Override
	public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {

	}

	@Override
	public int getHeaderState(int groupPosition, int childPosition) {
		// Returns 2 for the last child, 0 for the header position (-1) of a collapsed group, and 1
		// otherwise. With 5 children, childPosition 4 gives 2. For a group with no children, -1
		// equals childCount - 1, so it gives 2 before the collapse check is reached.
		final int childCount = getChildrenCount(groupPosition);
		if (childPosition == childCount - 1) {
			return 2;
		} else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public void setGroupClickStatus(int groupPosition, int status) {
		groupStatusMap.put(groupPosition, status);
	}

	@Override
	public int getGroupClickStatus(int groupPosition) {
		if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
			return groupStatusMap.get(groupPosition);
		} else {
			return 0;
		}
	}

	/**
	 * Sets every group to the same state, passing each group's index as its position, then redraws
	 * once.
	 */
	public void onAllSelectedChanged(boolean isChecked) {
		int i = 0;
		for (Group group : mGroupList) {
			group.setChecked(i, isChecked);
			i++;
		}

		notifyDataSetChanged();
	}

	public void onSelectedAllChildChanged(Group group) {
		// 将组内所有子元素的选中状态设为与组一致
		if (group.getList() == null || group.getList().size() < 1) {
			return;
		}
		for (int i = 0; i < group.getList().size(); i++) {
			group.getList().get(i).setChecked(group.isChecked());
		}

		 notifyDataSetChanged();
	}

}
