/*
 * Binds a list of integer-keyed maps to a ListView, one map per row, and inflates one row layout
 * for every row. Each map holds display values under the view resource ids from itemId, and an
 * attached object under the layout id itself. getView fills text and image children from those
 * values through the ListItem holder, then calls the optional IXListOnShow listener with the
 * attached object. The holder reports clicks to the IXList owner. Clear, InsertItem and AddItem
 * change the rows, and none of them calls notifyDataSetChanged.
 */
package com.ui.controls.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ui.base.APP;
import com.ui.controls.IXList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class XListAdapter extends BaseAdapter
{
	private List<Map<Integer, Object>> Data = new ArrayList<Map<Integer, Object>>();
	private LayoutInflater mInflater; // 视图容器
	// 以下常量表示子项所属的类型
	public static final int ITEM_TEXT_VIEW = 0;
	public static final int ITEM_IMAGE_VIEW = 1;
	public static final int ITEM_LAYOUT_VIEW = 2;

	IXListOnShow _showListener = null;
	ListItem holder = null;
	int layoutId;// 应用UI布局
	/**
	 * Parallel to itemId: entry i says how SetPosition fills the view whose id is itemId[i].
	 */
	int[] itemType; // 每个子项的类型
	int[] itemId; // 每个子项对应的视图资源ID
	ListView listView;// 对应的列表视图，在构造函数中赋值
	IXList _user;

	public XListAdapter(Context context, IXList user, View listView, int layoutId, int[] itemType, int[] itemId)
	{
		mInflater = LayoutInflater.from(context);
		this.listView = (ListView) listView;
		this._user = user;

		this.layoutId = layoutId;
		int count;
		count = itemType.length;
		this.itemType = new int[count];
		// Both arrays are copied, so later changes by the caller do not affect rendering. itemId
		// is copied using itemType's length, so it must be at least that long.
		System.arraycopy(itemType, 0, this.itemType, 0, count);
		this.itemId = new int[count];
		System.arraycopy(itemId, 0, this.itemId, 0, count);
		// The adapter attaches itself, so constructing it is enough to bind the list.
		this.listView.setAdapter(this);
	}

	public ListView GetView()
	{
		return listView;
	}

	public void Clear()
	{
		Data.clear();

	}

	/**
	 * A negative nIndex appends; otherwise nIndex must lie within 0..size. Example:
	 * InsertItem(idTitle, "abc", -1, obj) appends {idTitle: "abc", layoutId: obj}. A null pObj
	 * leaves the layoutId key absent, so getItemData returns null for that row.
	 */
	public void InsertItem(int nItemId, Object value, int nIndex, Object pObj)
	{
		Map<Integer, Object> map = new HashMap<Integer, Object>();
		map.put(nItemId, value);
		if (nIndex >= 0)
		{
			Data.add(nIndex, map);
		} 
		else
		{
			Data.add(map);
		}
		if (pObj != null)
		{
			map.put(layoutId, pObj);
		}
	}

	public void AddItem(Map<Integer, Object> map, Object obj)
	{
		// Stores obj under layoutId in the caller's own map, then appends that same map instance.
		map.put(layoutId, obj);
		Data.add(map);
	}
	
	public void AddItem(Map<Integer, Object> map)
	{
		this.Data.add(map);
	}
	
	public int getCount()
	{
		return Data.size();
	}

	public Map<Integer, Object> getItem(int position)
	{
		if (position >= 0 && position < Data.size())
			return Data.get(position);
		return null;
	}

	/**
	 * Linear search using equals on the attached object. It returns the first match or null, and
	 * it skips rows that have no attached object.
	 */
	public Map<Integer, Object> GetItemByObj(Object obj)
	{
		Iterator<Map<Integer, Object>> itr = Data.iterator();
		while (itr.hasNext())
		{
			Map<Integer, Object> item = itr.next();
			Object objItem = item.get(layoutId);
			if (objItem != null && objItem.equals(obj))
				return item;
		}
		return null;
	}

	public Object getMapItem(int position, Integer key)
	{
		if (position >= 0 && position < Data.size())
		{
			Map<Integer, Object> map = Data.get(position);
			return map.get(key);
		}
		return null;
	}

	public Object getItemData(int position)
	{
		if (position >= 0 && position < Data.size())
		{
			Map<Integer, Object> map = Data.get(position);
			return map.get(layoutId);
		}
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0.
		return 0;
	}

	public void SetOnShowListener(IXListOnShow listener)
	{
		_showListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			// Inflated without a parent. A holder is created only for a new row view and then
			// travels with it through its tag.
			convertView = mInflater.inflate(layoutId, null); // 找布局文件
			holder = new ListItem(convertView, position);
			convertView.setTag(holder); // 设置tag,这样就准备好了一个单元项
		} 
		else
		{
			holder = (ListItem) convertView.getTag();
		}
		// Runs on every bind, so the holder's position and the child contents follow the recycled
		// view.
		holder.SetPosition(convertView, position);
		if (_showListener != null)
			_showListener.OnShow(this, convertView, position,
					getItemData(position));
		return convertView;
	}

	class ListItem implements View.OnClickListener
	{
		int position = 0;

		ListItem(View convertView, int position)
		{
			this.position = position;
			if(convertView instanceof ViewGroup)
			{
				// A ViewGroup row is passed whole to APP.ListenAllBtns with this holder; other
				// rows register the holder on each itemId child.
				APP.ListenAllBtns((ViewGroup)convertView, this);
			}
			else
			{
				int count;
				count = itemType.length;
				for (int i = 0; i < count; ++i)
				{
					convertView.findViewById(itemId[i]).setOnClickListener(this);
				}				
			}
			// The row itself also reports clicks, with the same position.
			convertView.setOnClickListener(this);
		}

		void SetPosition(View convertView, int position)
		{
			this.position = position;
			int count = itemType.length;
			for (int i = 0; i < count; ++i)
			{
				switch (itemType[i])
				{
				case ITEM_IMAGE_VIEW:
				{
					ImageView iv = (ImageView) convertView
							.findViewById(itemId[i]);
					int imageId = 0;
					Integer value = (Integer) Data.get(position).get(itemId[i]);
					// A missing value or 0 leaves the ImageView untouched, so a recycled row can
					// keep the previous row's image.
					if (value != null)
						imageId = value;
					if (imageId != 0)
						iv.setImageResource(imageId);
					break;
				}
				case ITEM_TEXT_VIEW:
				{
					TextView tv = (TextView) convertView
							.findViewById(itemId[i]);
					String sText = (String) Data.get(position).get(itemId[i]);
					// A null text likewise leaves the previous text in place.
					if (sText != null)
						tv.setText(sText);
					break;
				}
				case ITEM_LAYOUT_VIEW:
				{
					// Layout children are not filled by this method.
					break;
				}
				}
			}
		}

		@Override
		public void onClick(View v)
		{
			// position is the one set by the last SetPosition, so the callback gets the row this
			// view currently shows.
			_user.OnClickedItem(XListAdapter.this, v, position,
					Data.get(position).get(layoutId));

		}

	}
}
