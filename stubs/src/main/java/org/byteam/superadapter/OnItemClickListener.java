// Stand-in for SuperAdapter's OnItemClickListener: a click on a row's item view.
package org.byteam.superadapter;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View itemView, int viewType, int position);
}
