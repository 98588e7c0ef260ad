/*
 * Holds the group bookkeeping shared by numeric text boxes: an ordered list of entry groups and
 * the index of the active one. The active group's entries are all selected and every other group
 * is deselected. Entry taps and forced switches both keep this rule, and digit entry is fixed to
 * base 10.
 */
package net.priveno.focusapp.ui.tools.Tools.EditTxtElem;

import java.util.LinkedList;

import net.priveno.focusapp.ui.tools.Tools.Keyboard.KeyBoardType;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

abstract class TxtBoxV2_numRoot extends TxtBoxV2 implements EntriesGroup.GroupManager {

   protected int activeGroupIdx = 0;
   protected LinkedList<EntriesGroup> mGroups = new LinkedList<>();

   /**
    * Selects the group that owns the tapped entry; if no group owns it, every group is deselected
    * and the active index stays as it was.
    */
   @Override protected final void onSelectRequest(EntryV2 e) {
      int max = mGroups.size();
      for( int a=0; a<max; a++ ) {
         EntriesGroup curr_group = mGroups.get(a);

         boolean has_the_e = curr_group.has(e);

         if( has_the_e )
            activeGroupIdx =a;

         curr_group.setAllSelected( has_the_e );
      }

      redrawNow();
   }

   @Override protected final void updateEntriesWithSelState() {
      for( EntriesGroup g : mGroups )
         g.updateEntriesWithSelState();
   }

   protected final void forceActiveGroup(int groupIdx) {
      if( groupIdx != activeGroupIdx )
         mGroups.get(activeGroupIdx).setAllSelected(false);

      activeGroupIdx = groupIdx;
      mGroups.get(groupIdx).setAllSelected(true);
   }

   protected void forceActivateNextGroup() {
      // Cycles forward: with two groups, index 1 goes back to 0.
      forceActiveGroup((activeGroupIdx+1) % mGroups.size());
   }

   public TxtBoxV2_numRoot(KeyBoardType keyBoardType) {
      super(keyBoardType);
   }

   @Override public int getBase() {
      return 10;
   }

   @Override public void onUnicodeKeyPressedFromNativeKeyboard( char key ) {
      AppContext.toast_long(""+key);
   }

}
