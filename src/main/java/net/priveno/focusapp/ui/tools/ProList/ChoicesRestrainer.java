/*
 * Restricts a list of choices to a permitted subset and translates between raw choice indices and
 * positions within that subset. The constructor builds two maps in the set's iteration order: raw
 * index to restrained position (table_read) and restrained position back to raw index
 * (table_write). extractAccess wraps a raw integer source so that callers see only restrained
 * positions. extractPermittedChoices picks the matching labels from a full label array in that
 * same order.
 */
package net.priveno.focusapp.ui.tools.ProList;

import Helpers.ArraysHelper;
import Helpers.MissingCaseException;
import Helpers.SimpleAccess;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;

import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public class ChoicesRestrainer{

	private final LinkedHashSet<Integer> permittedChoices;
	private final int defaultPermittedChoice;
	private final HashMap<Integer, Integer> table_read = new HashMap<>();
	private final HashMap<Integer, Integer> table_write = new HashMap<>();

	public ChoicesRestrainer(LinkedHashSet<Integer> permittedChoices, int defaultPermittedChoice){
		// The default must itself be permitted, or the fallback in extractAccess.read would write
		// an unmapped value and recurse endlessly.
		if(!permittedChoices.contains(defaultPermittedChoice)){
			throw new MissingCaseException(defaultPermittedChoice);
		}
		this.permittedChoices = permittedChoices;
		this.defaultPermittedChoice = defaultPermittedChoice;

		int restrainedIdx = 0;
		// Example: permitted {3, 0, 5} gives table_read 3→0, 0→1, 5→2 and table_write 0→3, 1→0,
		// 2→5.
		for(Integer i : permittedChoices){
			if(permittedChoices==null){
				continue;
			}
			table_read.put(i, restrainedIdx);
			table_write.put(restrainedIdx, i);
			restrainedIdx++;
		}
	}

	public ChoicesRestrainer(Integer[] permittedChoices, int defaultPermittedChoice){
		this(toLinkedHashSet(permittedChoices), defaultPermittedChoice);
	}

	private static LinkedHashSet<Integer> toLinkedHashSet(Integer[] arr){
		LinkedHashSet<Integer> x = new LinkedHashSet<>();
		Collections.addAll(x, arr);
		return x;
	}

	public SimpleAccess<Integer> extractAccess(final SimpleAccess<Integer> srcAccess){

		return new SimpleAccess<Integer>(){
			@Override public Integer read(){
				int rawSrcIdx = srcAccess.read();
				Integer permittedIdxDesired = table_read.get(rawSrcIdx);
				// A raw value outside the permitted set is replaced by writing the default to the
				// source and then reading again; because the default is permitted, the second read
				// finds a mapping.
				if(permittedIdxDesired==null){
					srcAccess.write(defaultPermittedChoice);
					return read();
				}
				return permittedIdxDesired;
			}
			@Override public void write(Integer permittedIdx){
				try{
					// A position with no mapping passes null to the source; any exception is
					// logged with the position and rethrown.
					Integer rawSrcIdx = table_write.get(permittedIdx);
					srcAccess.write(rawSrcIdx);
				}catch(Exception err){
					AppContext.log("Error trying to write: "+ permittedIdx);
					throw err;
				}
			}
		};
	}


	public CharSequence[] extractPermittedChoices(CharSequence[] rawChoicesValues){
		LinkedList<CharSequence> permittedChoicesArrList = new LinkedList<>();
		for(Integer i : permittedChoices){
			if(i==null){
				continue;
			}
			// Labels follow permitted-set order, so entry n of the result matches restrained
			// position n from extractAccess; a raw index past the array's end throws.
			permittedChoicesArrList.add(rawChoicesValues[i]);
		}
		return ArraysHelper.getArrayFromList(permittedChoicesArrList, CharSequence.class);
	}

	public CharSequence[] extractPermittedChoices(LinkedHashSet<? extends CharSequence> sets){
		// Copies the set in iteration order, so each element's position becomes its raw index.
		CharSequence[] rawChoicesS = new CharSequence[sets.size()];
		int idx = 0;
		for(CharSequence s : sets){
			rawChoicesS[idx] = s;
			idx++;
		}
		return extractPermittedChoices(rawChoicesS);
	}

}
