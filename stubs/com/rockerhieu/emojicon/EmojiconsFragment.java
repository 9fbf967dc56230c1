// Stand-in for the app's customised emojicon EmojiconsFragment: emojisMap maps each bracketed token
// ("[emoji_1]") to the name of its drawable (emoji_1 .. emoji_37 in the app's R.drawable), as
// util/EmojiHandler reads it. The fragment shows the emoji in a grid built in code, ending with a
// backspace cell, and reports clicks to the activity.
package com.rockerhieu.emojicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EmojiconsFragment extends Fragment {

	public interface OnEmojiconBackspaceClickedListener {
		void onEmojiconBackspaceClicked(View v);
	}

	public static Map<String, String> emojisMap = new LinkedHashMap<String, String>();

	static {
		for (int i = 1; i <= 37; i++) {
			emojisMap.put("[emoji_" + i + "]", "emoji_" + i);
		}
	}

	/** Puts the emoji's text in place of the selection (or at the cursor). */
	public static void input(EditText editText, Emojicon emojicon) {
		int start = Math.max(editText.getSelectionStart(), 0);
		int end = Math.max(editText.getSelectionEnd(), 0);
		Editable text = editText.getText();
		text.replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final List<String> tokens = new ArrayList<String>(emojisMap.keySet());
		GridView grid = new GridView(getActivity());
		grid.setNumColumns(7);
		grid.setAdapter(new BaseAdapter() {
			public int getCount() {
				return tokens.size() + 1;
			}

			public Object getItem(int position) {
				return position < tokens.size() ? tokens.get(position) : null;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				TextView cell = new TextView(parent.getContext());
				cell.setGravity(Gravity.CENTER);
				int id = position < tokens.size() ? EmojiconHandler.drawableId(getActivity(), tokens.get(position)) : 0;
				if (id != 0) {
					cell.setCompoundDrawablesWithIntrinsicBounds(0, id, 0, 0);
				} else {
					cell.setText(position < tokens.size() ? tokens.get(position) : "⌫");
				}
				return cell;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < tokens.size()) {
					if (getActivity() instanceof EmojiconGridFragment.OnEmojiconClickedListener) {
						((EmojiconGridFragment.OnEmojiconClickedListener) getActivity())
								.onEmojiconClicked(new Emojicon(tokens.get(position)));
					}
				} else if (getActivity() instanceof OnEmojiconBackspaceClickedListener) {
					((OnEmojiconBackspaceClickedListener) getActivity()).onEmojiconBackspaceClicked(view);
				}
			}
		});
		return grid;
	}
}
