// Stand-in for SuperAdapter's IMulItemViewType: picks a view type per item and a layout per view type.
package org.byteam.superadapter;

public interface IMulItemViewType<T> {

    int getViewTypeCount();

    int getItemViewType(int position, T t);

    int getLayoutId(int viewType);
}
