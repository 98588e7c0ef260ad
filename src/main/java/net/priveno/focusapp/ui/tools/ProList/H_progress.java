/*
 * Shows a progress cell with a built-in indeterminate spinner, which is hidden once the stop
 * reader reports true. It carries no value: the current value and the value string are both null,
 * and it always asks for the interrupt cell type.
 */
package net.priveno.focusapp.ui.tools.ProList;

import Helpers.SimpleReader;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import net.priveno.focusapp.R;

public class H_progress extends H_node<Void> {
	
	private final SimpleReader<Boolean> stopGetter;
	
	public final Progress mProgressData;
	
	public static class Progress{
		/**
		 * The end count and the reader for the current count are stored together, so one object
		 * describes a run.
		 */
		final int end;  final SimpleReader<Integer> progressReader;
		public Progress(int end, SimpleReader<Integer> progressReader) {
			this.end = end; this.progressReader = progressReader;
		}
	}

	public H_progress(String barTitle_NT, @Nullable Progress progressData, SimpleReader<Boolean> stopGetter) {
		super(barTitle_NT);
		this.mProgressData = progressData;
		this.stopGetter = stopGetter;
	}

	@Override protected Void onGetCurrentVal() {return null;}

	@Override protected ScrollViewPL.CellType getCellType(boolean collapsed, boolean isInDeleteMode, boolean isSelectedForDelete) {return ScrollViewPL.CellType.interrupt;}
	@Override public String getValueString(){ return null; }

	@Override
	protected void buildGraphicsOverload(LinearLayout cell, RelativeLayout valuePart, RelativeLayout decorationPart) {
		// A null stopGetter leaves the spinner as the layout made it. When the reader returns
		// true, the spinner view is set to GONE, and any exception from the lookup or the cast is
		// swallowed.
		if(stopGetter!=null){
			if(stopGetter.read()){
				try {
					ProgressBar pb = (ProgressBar) cell.findViewById(R.id.id_indeterminate_progress); pb.setVisibility(View.GONE);
				}catch(Exception e){}
			}
		}
	}
	
}
