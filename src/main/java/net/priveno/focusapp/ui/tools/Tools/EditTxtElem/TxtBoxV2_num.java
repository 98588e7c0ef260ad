/*
 * Builds an on-screen numeric editor for a register value and writes the edited value back. The
 * constructor reads the register once and splits it into a non-negative magnitude buffer and a
 * sign flag. It then lays out a row of entries: an optional sign, a left and an optional right
 * digit group that share the magnitude buffer, a dot and a suffix. Key presses change those
 * buffers through the active group, while the root class tracks which group is active. When the
 * base class validates and saves, the buffers are recombined into one signed integer, checked
 * against the register's min and max, and written to the register.
 */
package net.priveno.focusapp.ui.tools.Tools.EditTxtElem;

import CynoZa.FormattedStringHelper;
import CynoZa.UnitsHelper;

import Helpers.EnumHelper;
import Helpers.NumHelper;
import Helpers.S;
import Helpers.SimpleHolder;

import android.support.annotation.Nullable;

import java.util.Collections;
import java.util.LinkedList;

import net.priveno.focusapp.R;
import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.focusapp.registersManagement.NumericRegAccess;
import net.priveno.focusapp.ui.tools.Tools.Keyboard.Key;
import net.priveno.focusapp.ui.tools.Tools.Keyboard.KeyBoardType;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;
import net.priveno.lib.PrivenoUnit;

/**
 * Acts as the GroupManager for its own groups, so the digit groups ask this class about overflow
 * and call groupOver on it.
 */
public class TxtBoxV2_num extends TxtBoxV2_numRoot implements EntriesGroup.GroupManager {

   /**
    * The register value is kept as an absolute value and a sign flag.
    * The absolute value is edited through digit entries, split in a left
    *    and a right group around the dot.
    * A sign entry sets the sign flag.
    */
   private final NumericRegAccess regAccess;

   // Buffered access on the data :
   private final SimpleHolder<Integer> tbBuff_abs;
   /**
    * True means non-negative, and zero is stored as positive because the constructor tests read()
    * >= 0.
    */
   private final SimpleHolder<Boolean> tbBuff_sign;
   /**
    * Largest magnitude the register allows, used both to size the left digit group and as the
    * overflow limit for every group.
    */
   private final int max_abs;

   /**
    * Picks the keyboard layout: a sign toggle only when the range spans zero (min below 0 and max
    * at least 0), and a dot key only when mult is 10 or more, so the stored integer carries at
    * least one decimal.
    */
   private static KeyBoardType getTxtBoxType(NumericRegAccess reg) {
      boolean with_sign = reg.specs().min < 0 && reg.specs().max >= 0;
      boolean with_dot = reg.specs().mult >= 10;

      KeyBoardType keyMode;
      if( with_sign && with_dot )
         keyMode = KeyBoardType.NUM_WITH_DOT_AND_SIGN_TOGGLE;
      else
         if( with_sign )
            keyMode = KeyBoardType.NUM_WITH_SIGN_TOGGLE;
         else
            if( with_dot )
               keyMode =KeyBoardType.NUM_WITH_DOT;
            else
               keyMode =KeyBoardType.NUM;
      return keyMode;
   }

   /**
    * Wraps degree registers in a FahrenheitAdapter when the app is not set to Celsius, so every
    * read, write and spec below goes through the converted view; other registers pass through
    * unchanged.
    */
   private static NumericRegAccess filterAccess(NumericRegAccess _acc) {
      if( !UnitsHelper.useCelsius() ) {
         PrivenoUnit p_u = _acc.specs().unit;
         if (p_u == PrivenoUnit.DEG_ABS || p_u == PrivenoUnit.DEG_REL) {
            _acc = new FahrenheitAdapter(_acc);
         }
      }
      return _acc;
   }

   public TxtBoxV2_num(NumericRegAccess accessDirect) {
      // The keyboard type must come from the filtered access here because the super call has to be
      // first; the filtering is repeated on the original argument just below for the field.
      super(getTxtBoxType(filterAccess(accessDirect)));

      accessDirect = filterAccess(accessDirect);

      // An unset register is set to its minimum so the magnitude and sign buffers start from a
      // real value.
      if( accessDirect.read() == null )
         accessDirect.write(accessDirect.specs().min);

      this.regAccess = accessDirect;

      tbBuff_abs = new SimpleHolder<>(Math.abs(regAccess.read()));
      tbBuff_sign = new SimpleHolder<>(regAccess.read() >= 0);

      // mult is the scale between the stored and displayed value: with mult 10, a stored 1234
      // stands for 123.4.
      final int modulator = regAccess.specs().mult;

      // Find how many digits required :
      final int min = regAccess.specs().min;
      final int max = regAccess.specs().max;

      max_abs = Math.max( Math.abs(min), Math.abs(max) );

      final String suffix = regAccess.getSuffix();

      // A sign entry is shown whenever negative values are allowed.
      final boolean with_sign = min < 0;

      final EntryV2_sign entry_sign;

      // Creating the entries :

         if( with_sign )
            entry_sign = new EntryV2_sign(tbBuff_sign);
         else
            entry_sign = null;


      AppContext.log(S.getString(R.string.ls_maxAbs)+max_abs);

      // The amount of digits we need on the left part of the dot :
      final int digitsQty_leftPart = (int) Math.log10(max_abs/modulator) +1;
      // For min -500, max 1000 and mult 10: max_abs is 1000, 1000/10 is 100, log10 gives 2, so
      // three digits sit before the dot.
      AppContext.log(S.getString(R.string.ls_digitsBeforeDot) + digitsQty_leftPart);

      // The amount of digit on the right part of the dot :
      final int digitsQty_rightPart;

      PrivenoUnit prol_u = regAccess.specs().unit;
      // Degree units always get exactly one decimal digit; other units get log10(mult) digits, so
      // mult 1 gives none and mult 100 gives two.
      if( prol_u == PrivenoUnit.DEG_ABS || prol_u == PrivenoUnit.DEG_REL )
         digitsQty_rightPart = 1;
      else
         digitsQty_rightPart = (int)Math.log10(modulator);

      // The max value for left part :
      int pow = digitsQty_leftPart-1;
      int entryQty_toCreate = digitsQty_leftPart;
      // Place value of the leftmost digit in stored units: in the example, pow 2 gives 100, times
      // mult 10 gives 1000, and each following digit divides by 10, giving 1000, 100 and 10.
      int curr_digit_modulator = (int)Math.pow(10,pow);
      curr_digit_modulator *= modulator;

      EntryV2_digit [] digits_leftPart = new EntryV2_digit[entryQty_toCreate];
      for( int a=0; a<entryQty_toCreate; a++ ) {

         digits_leftPart[a] = new EntryV2_digit(a,curr_digit_modulator, tbBuff_abs, pow);
         curr_digit_modulator /=10;
      }
      // Both digit groups share tbBuff_abs, so typing in either one edits the same stored
      // magnitude.
      EntriesGroup group0 = new EntriesGroup_left(this, tbBuff_abs,digits_leftPart);

      // Add the big group in order to switch as one big integer :
      mGroups.add(group0);

      boolean with_dot = modulator >=10;
      final EntryV2_mini_not_sel entry_mini_not_sel_dot;
      if( with_dot )
         entry_mini_not_sel_dot = new EntryV2_mini_not_sel('.');
      else
         entry_mini_not_sel_dot = null;

      EntryV2_digit [] digits_rightPart;

      // RIGHT PART :
      if( digitsQty_rightPart > 0 ) {

         entryQty_toCreate = digitsQty_rightPart;
         pow = entryQty_toCreate-1;

         // The place values continue below the left part: in the example the single right digit
         // gets 1, the tenths of the displayed value.
         digits_rightPart = new EntryV2_digit[entryQty_toCreate];
         for( int b=0; b<entryQty_toCreate; b++ ) {
            digits_rightPart[b] = new EntryV2_digit(b,curr_digit_modulator, tbBuff_abs, pow);
            // Reuse data from prev loop :
            curr_digit_modulator /= 10;
         }

         group0 = new EntriesGroup_right(this, tbBuff_abs,digits_rightPart);
         mGroups.add(group0);
      } else
         digits_rightPart = null;


      // A null suffix means no trailing text entry is added.
      final boolean with_suffix = regAccess.getSuffix() != null;

      final EntryV2_staticString entry_staticString;
      if( with_suffix )
         entry_staticString = new EntryV2_staticString(suffix);
      else
         entry_staticString = null;



      // Start with the active group selected :
      mGroups.get(activeGroupIdx).setAllSelected(true);


      // Entries are listed in display order: sign, left digits, dot, right digits, suffix.
      LinkedList<EntryV2> list = new LinkedList<>();

      if( with_sign )
         list.add(entry_sign);

      Collections.addAll(list, digits_leftPart);

      // The dot is placed only when a right digit group exists.
      if( digits_rightPart != null )
      {
         list.add(entry_mini_not_sel_dot);

         Collections.addAll(list, digits_rightPart);
      }

      if( with_suffix )
         list.add(entry_staticString);

      // Pushes the initial group selection into the entries before the base class builds the box
      // from the list.
      updateEntriesWithSelState();

      super.createTxtBoxRoutineNow(list);
   }

   @Override public void onKeyPressed(final Key key) {

      if( key instanceof Key.Key_digit ) {

         // The digit goes to the active group at its current position.
         mGroups.get(activeGroupIdx).typeAtCurrentSpot(((Key.Key_digit) key).getValue());

         redrawNow();
      }
      else if( key instanceof Key.Key_dot ) {

         // The dot key moves to the next group, wrapping back to the first group after the last.
         forceActivateNextGroup();

         redrawNow();
      }
      else if( key instanceof Key.Key_backSpace )
      {
         AppContext.toast_short("<-");
      }
      else if( key instanceof Key.Key_sign ) {

         // Flipping the flag changes only the sign buffer; the register is untouched until the
         // value is written back.
         boolean currSign = tbBuff_sign.read();

         tbBuff_sign.write(!currSign);

         redrawNow();
      }
   }

   @Override protected void write_displayed_val_to_regAccess() {
      regAccess.write( extractSignedValueFromBuffers() );
   }

   /**
    * Recombines the buffers: a false sign flag with magnitude 1234 gives -1234, which with mult 10
    * stands for -123.4.
    */
   private int extractSignedValueFromBuffers() {
      int current_sign = (tbBuff_sign.read()?1:-1);
      return current_sign * tbBuff_abs.read();
   }

   @Override protected String get_invalid_value_error_msg() {
      NumRegSpecs specs = regAccess.specs();

      String str_min;
      String str_max;
      // Degree bounds are shown in Fahrenheit unless Celsius is in use; the bounds are read from
      // regAccess, which may be the adapter.
      if( EnumHelper.isAmongst( specs.unit, new PrivenoUnit[]{PrivenoUnit.DEG_ABS, PrivenoUnit.DEG_REL} ) ) {
         str_min = UnitsHelper.useCelsius() ? FormattedStringHelper.getFormattedStringValue(specs.min, specs.unit, specs.mult) : FormattedStringHelper.getStringValue_fahrenheit(specs.min);
         str_max = UnitsHelper.useCelsius() ? FormattedStringHelper.getFormattedStringValue(specs.max, specs.unit, specs.mult) : FormattedStringHelper.getStringValue_fahrenheit(specs.max);
      } else {
         str_min = FormattedStringHelper.getFormattedStringValue(specs.min, specs.unit, specs.mult);
         str_max = FormattedStringHelper.getFormattedStringValue(specs.max, specs.unit, specs.mult);
      }

      return S.getString(R.string.mustBeBetween, S.F.AS, S.F.C1)+str_min+" "+S.getString(R.string.and, S.F.AS)+str_max;
   }

   @Override protected boolean validateDisplayedVal_for_enter() {
      // Checks the combined signed value, not each group, against the register's bounds.
      return NumHelper.isWithin( extractSignedValueFromBuffers(), regAccess.specs().min, regAccess.specs().max);
   }


   @Override public int getDynamicKeyDisableFlags() {
      int disable_flags = 0;

      // Disable the dot key (flag 128) once the last group is active :
      if( activeGroupIdx == mGroups.size()-1 )
         disable_flags |= 128;

      // With a single digit group, index 0 is already the last one, so the dot key is disabled
      // from the start.
      return disable_flags;
   }



   // *******************************************************
   //                          STATIC
   // *******************************************************

   public static void requestDisplay(NumericRegAccess regAccess, Runnable saveMethodOverload, @Nullable String tooltip) {
      // All layout is done in the constructor; the save callback and the tooltip are attached
      // afterwards.
      TxtBoxV2_num txtBoxV2_num = new TxtBoxV2_num(regAccess);
      txtBoxV2_num.saveMethodOverload = saveMethodOverload;
      if(tooltip != null)
         txtBoxV2_num.setTooltip(tooltip);
   }

   public static void requestDisplay(NumericRegAccess regAccess, Runnable saveMethodOverload) {
      requestDisplay(regAccess, saveMethodOverload, null);
   }

   // *******************************************************
   //                          GroupManager
   // *******************************************************

   @Override public boolean wouldOverflowAt(EntriesGroup group, int newGroupVal) {
      // The group argument is not used, so every group is held to the same max_abs limit.
      return newGroupVal > max_abs;
   }

   @Override public final void groupOver(EntriesGroup group) {
      // Reselects every entry of the given group and redraws.
      group.setAllSelected(true);
      redrawNow();
   }
}
