package com.garteno.customer.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hlcjr.base.Dictitem;
import com.hlcjr.base.dialog.MaterialDialog;

import java.util.List;

/**
 * 单选对话框：列出字典项名称，点击一项后回调并关闭。创建即显示。
 */
public class SingleChoiceDialog {

    private MaterialDialog mMaterialDialog;

    public SingleChoiceDialog(Context context, String title, List<Dictitem> items, final AdapterView.OnItemClickListener listener) {
        final ListView listView = new ListView(context);
        // A click on the row view itself (touch, accessibility or performClick) is reported as the
        // list's item click.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listView.performItemClick(v, position, getItemId(position));
                    }
                });
                return row;
            }
        };
        for (Dictitem item : items) {
            adapter.add(item.getItemname());
        }
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog = new MaterialDialog(context).setTitle(title).setContentView(listView);
        mMaterialDialog.setCanceledOnTouchOutside(true);
        mMaterialDialog.show();
    }
}
