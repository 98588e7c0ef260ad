/*
 * Builds an account-creation form as a list of editable rows bound to a user data object and three
 * temporary text registers. asyncLaunch adds a loading row, runs the given runnable, then hands
 * the same runnable to a Firebase read chain that loads location data and the professions list.
 * onPopulateProList shows only a loading row until all three snapshots are present, then builds
 * the info, location, config and identification sections. The top-right icon reflects
 * next_hide_constraint, and tapping it either registers the account and launches the user page or
 * shows a toast asking for careful input.
 */
package net.priveno.focusapp.ui.pages.profile;

import CynoZa.EmailHelper;
import CynoZa.LayoutInflaterTool;
import CynoZa.PasswordHelper;

import Helpers.AmongstHelper;
import Helpers.EqualHelper;
import Helpers.FB.FbChain2;
import Helpers.S;
import Helpers.SimpleHolder;
import Helpers.SimpleReader;
import Helpers.StringsHelper;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.firebase.database.DataSnapshot;

import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.AppVars;
import net.priveno.focusapp.registersManagement.Json.GenuineRegsTools.BoolToIntRegConv;
import net.priveno.focusapp.registersManagement.Json.ProfileData.UserData_JSON;
import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;
import net.priveno.focusapp.registersManagement.TextReg_tmp;
import net.priveno.focusapp.ui.pages.Templates.ProListPage;
import net.priveno.focusapp.ui.tools.ProList.H_multSel;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.H_node.StdDeco.Negative;
import net.priveno.focusapp.ui.tools.ProList.H_node.StdDeco.OkDeco;
import net.priveno.focusapp.ui.tools.ProList.H_node.StdDeco.Tint;
import net.priveno.focusapp.ui.tools.ProList.H_title;
import net.priveno.focusapp.ui.tools.ProList.H_typable;
import net.priveno.focusapp.ui.tools.ProList.H_value;
import net.priveno.focusapp.ui.tools.ProList.HideCondition;
import net.priveno.focusapp.ui.tools.ProList.SharedLayoutsDecorator;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTextAccess;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTxtAccess_password;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTxtHandler_TextReg;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public class CreateAccount extends ProListPage<LoginDomain,PriveNoDomain.Cache>
{

  /**
   * Validity decoration that counts its register as valid only when it holds a non-empty string,
   * reporting the empty kind of negative and a cannot-be-empty message otherwise.
   */
  class OkNonNullDeco extends H_node.StdDeco.OkDeco{
    OkNonNullDeco(final JNode.RegNode<String> src, final Tint level) {
      super(Negative.Empty, level, false, new SimpleReader<Boolean>() {
        @Override
        public Boolean read() {
          return src.hasNonEmptyStringVal();
        }
      });
    }
    @Override
    protected String getInvalidValueMessage() {
      return S.getString(R.string.cannotBeEmpty,S.F.C1);
    }
  }

  /**
   * Collects every form value except the password and the two repeat fields, and is passed whole
   * to ProfileMethods.register.
   */
  private final UserData_JSON uData=new UserData_JSON();
  /**
   * Its countries and all-states snapshots are filled by the read chain and gate population of the
   * list.
   */
  private final NavigationHelper.PublicLocationData locationData=new NavigationHelper.PublicLocationData();

  //professions
  public final SimpleHolder<DataSnapshot> professions_holder =new SimpleHolder<>();

  //---------------------------------------------------------------------------------------------------------
  //  ctor
  //---------------------------------------------------------------------------------------------------------
  public CreateAccount(Object[] wrapped)
  {
    super(wrapped);
  }

  @Override
  public boolean asyncLaunch(final Runnable runnable)
  {
    // Gives the page a visible loading row before any data is available.
    mainNode.addChild(new H_value(S.getString(R.string.s_pleaseWait)));//Loading

    runnable.run();

    // Location reads are linked first, then the professions read stores its snapshot in
    // professions_holder.
    FbChain2 fbChain2=new FbChain2(runnable);
    locationData.addToChain(fbChain2);
    fbChain2
        .new Link_read_to_holder(ProfileData.ref_professions(), professions_holder, null, null);
    fbChain2.start();
    return true;
  }



  //---------------------------------------------------------------------------------------------------------
  //  top overloads
  //---------------------------------------------------------------------------------------------------------
  @Override
  protected String getMyMainTitle()
  {
    return S.getString(R.string.createAccount,S.F.C1);
  }


  //---------------------------------------------------------------------------------------------------------
  //  side showing confirm when ok
  //---------------------------------------------------------------------------------------------------------
  private boolean testMatch(SimpleReader<String> src1Reg, final SimpleReader<String> src2Str,boolean lowercase){
    String s1=src1Reg.read();
    String s2=src2Str.read();
    if(lowercase){
      if(s1!=null)s1=s1.toLowerCase();
      if(s2!=null)s2=s2.toLowerCase();
    }
    return EqualHelper.isEqual(s1, s2);
  }

  /**
   * Returns true while the form cannot be submitted: any of first name, last name or city empty,
   * an invalid email, an illegal password, a password or email repeat that does not match (the
   * email check ignoring case), or no country.
   */
  private HideCondition next_hide_constraint=new HideCondition(){
    @Override
    public boolean shouldHide() {
      // The state is required only for "CA" or "US": country "US" with an empty state keeps this
      // true even when every other field is filled, while country "FR" with no state does not.
      return uData.firstName.read().isEmpty()
          || uData.lastName.read().isEmpty()
          || !EmailHelper.isStringValidEmail(uData.email.read())
          || !PasswordHelper.isLegalPassword(reg_passw.read(), AppVars.FOCUS_PC_COMPATIBILITY_SW_V)
          || !testMatch(reg_passw,reg_passRepeat,false)
          || !testMatch(reg_emailRepeat,uData.email,true)
          || uData.country.isEmpty()
          || !uData.country.isEmpty() && AmongstHelper.isAmongst(uData.country.read(),new String[]{"CA","US"})&&uData.state.isEmpty()
          || uData.city.isEmpty()
      ;
    }
  };
  @Override
  protected void topSectionDecorationOverload(SharedLayoutsDecorator.TopSection topSection){
    // Evaluated once per decoration, and the click listener below captures this value, so a tap
    // acts on the form state as of the last decoration rather than at the moment of the tap.
    final boolean shouldHide = next_hide_constraint.shouldHide();

    topSection.right.show();
    // An orange info icon signals an incomplete form; a green check signals it is ready to submit.
    topSection.right.icon.setImageResource(shouldHide?R.drawable.info_48x48: R.drawable.check_44x44);
    topSection.right.text.setVisibility(View.INVISIBLE);
    topSection.right.icon.setColorFilter(shouldHide?topSection.right.icon.getResources().getColor(R.color.priveno_orange):Color.GREEN);

    topSection.right.layout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View viex) {
        if (!shouldHide) {
          // The password comes from its own register because uData does not hold it; the runnable
          // given here launches UserDomain.
          ProfileMethods.register(uData,reg_passw.read(), new Runnable() {
            @Override
            public void run() {
              UserDomain.__launch();
            }
          });
        }else    AppContext.toast_long(S.getString(R.string.fillCarefully, S.F.C1));
      }
    });
  }

  /**
   * The page keeps no cache, so null is returned.
   */
  @Override
  protected PriveNoDomain.Cache onFetchMyCache() {
    return null;
  }
  /**
   * The page adds no buttons; submission happens only through the top-right icon.
   */
  @Override
  protected void onAddButtons(ButtonConstructor constructor){}
  /**
   * Nothing is saved here, because account data is sent only by the register call.
   */
  @Override
  protected void onSaveData(SimpleHolder<Boolean> saved){}

  //---------------------------------------------------------------------------------------------------------
  //  populate
  //---------------------------------------------------------------------------------------------------------

  class H_verify extends H_typable{

    /**
     * Reference value the typed entry is compared against, for example the email field.
     */
    private final SimpleReader<String> testSrcA;
    /**
     * Register holding the repeated entry; its emptiness decides the warning state.
     */
    private final SimpleReader<String> testSrcB;
    /**
     * When true, testMatch lowercases both sides before comparing.
     */
    final boolean testLowecase;

    public H_verify(String text, EditTextAccess editTextAccess,
                    SimpleReader<String> testSrcA, SimpleReader<String> testSrcB,boolean testLowecase)
    {
      super(text, editTextAccess);

      this.testSrcA=testSrcA;
      this.testSrcB=testSrcB;
      this.testLowecase=testLowecase;
    }

    /**
     * Forces a vertical layout for the repeat-entry rows.
     */
    @Override
    protected boolean prefersVerticalLayout(){
      return true;
    }

    @Override
    protected void buildGraphicsOverload(LinearLayout linearLayout,RelativeLayout layout_icon,final RelativeLayout layout_side){
      boolean notEmptyA=StringsHelper.hasString__notEmpty(testSrcA);
      boolean notEmptyB=StringsHelper.hasString__notEmpty(testSrcB);

      layout_icon.setVisibility(View.VISIBLE);
      ImageView imageView = (ImageView) LayoutInflaterTool.inflateChildLayout(layout_icon, R.layout.pldeco_button);
      boolean isEqual=testMatch(testSrcA,testSrcB,testLowecase);

      Negative negative=null;
      Tint tint=null;
      if(!notEmptyB){
        negative= Negative.Empty;
        tint=Tint.Warning;
      }else if(!isEqual){
        negative=Negative.Problem;
        tint=Tint.Error;
      }

      if(negative==null){
        imageView.setImageResource(R.drawable.check_44x44);
        imageView.setColorFilter(Color.GREEN);
      }else {
        imageView.setImageResource(negative.getImgResource());
        imageView.setColorFilter(linearLayout.getResources().getColor(tint.getColor()));
      }
    }
  }


  /**
   * Holds the typed password outside uData, with a minimum of 6 characters; the repeat register
   * below has the same minimum.
   */
  private final TextReg_tmp reg_passw = new TextReg_tmp("",16) {
    @Override
    public int getMinCharsCount() {
      return 6;
    }
  };
  private final TextReg_tmp reg_passRepeat = new TextReg_tmp("",16) {
    @Override
    public int getMinCharsCount() {
      return 6;
    }
  };
  /**
   * Holds the repeated email, compared to uData.email ignoring case.
   */
  private final TextReg_tmp reg_emailRepeat = new TextReg_tmp("",16) {
    @Override
    public int getMinCharsCount() {
      return 6;
    }
  };

  final String initLocale=AppContext.getProperLocale();
  /**
   * Index 1 selects French, matching the option order English then French in the language row; any
   * other initial locale starts at English.
   */
  private final SimpleHolder<Integer> reg_locale=new SimpleHolder<>("fr".equals(initLocale)?1:0);

  @Override
  protected void onPopulateProList()
  {
    // Until the location lists and professions are read, only the loading row is shown.
    if(professions_holder.read()==null
        || locationData.countriesSnapshot.read()==null
        || locationData.allStatesSnapshot.read()==null) {
      // Returning here keeps the sections from being built with null snapshots.
      mainNode.addChild(new H_value(S.getString(R.string.s_pleaseWait)));//Loading
      return;
    }

    // -------------- info
    mainNode
        .addChild(new H_title(S.getString(R.string.info,S.F.C1)))
        .addChildren_ns(
            new H_typable(S.getString(R.string.firstName,S.F.C1), new EditTxtHandler_TextReg(uData.firstName,1,100))
                .chainAddDeco(new OkNonNullDeco(uData.firstName, Tint.Error))

            ,new H_typable(S.getString(R.string.lastName,S.F.C1), new EditTxtHandler_TextReg(uData.lastName,1,100))
                .chainAddDeco(new OkNonNullDeco(uData.lastName, Tint.Error))

            ,new H_typable(S.getString(R.string.company,S.F.C1), uData.company,1,100)
                .chainAddDeco(new OkNonNullDeco(uData.company, Tint.Error))

            ,new CommonLocationNodes.H_selProfession(uData.occupation,professions_holder.read())
    );

    // -------------- location
    mainNode
        .addChild(new H_title(S.getString(R.string.location,S.F.C1)))
        .addChildren_ns(
            new CommonLocationNodes.H_selCountry(uData.country,locationData.countriesSnapshot.read())
                .chainAddDeco(new OkNonNullDeco(uData.country,  Tint.Error))

            ,new CommonLocationNodes.H_selState(uData.country,uData.state,locationData.allStatesSnapshot.read())
                .chainAddDeco(new OkNonNullDeco(uData.state,  Tint.Error))


            ,new H_typable(S.getString(R.string.city,S.F.C1), uData.city,3,100)
                .chainAddDeco(new OkNonNullDeco(uData.city, Tint.Error))
    )
    ;

    // -------------- config
    mainNode
        .addChild(new H_title(S.getString(R.string.config,S.F.C1)))
        .addChildren_ns(
            new H_multSel(S.getString(R.string.language,S.F.C1),reg_locale,new CharSequence[]{S.getString(R.string.english,S.F.C1),S.getString(R.string.french,S.F.C1)}){
              @Override
              protected void onPostUserInput(boolean newValueSet, int newValue) {
                // Passes true only when the French option (index 1) is selected, then re-navigates
                // to the current node.
                AppContext.setLocale(reg_locale.read()==1);
                scrollViewPL.reNavigateToCurrentNode();
              }
            }
            ,new H_multSel(S.getString(R.string.unit,S.F.C1,S.F.PL),new BoolToIntRegConv(uData.useMetric), new CharSequence[]{S.getString(R.string.imperial,S.F.C1),S.getString(R.string.metric,S.F.C1)})
    )
    ;

    // -------------- ID
    mainNode
        .addChild(new H_title(S.getString(R.string.identification,S.F.C1)))
        .addChildren_ns(
            new H_typable.H_email(uData.email)
                .chainAddDeco(new OkDeco(Negative.Empty,Tint.Error,true, new SimpleReader<Boolean>() {
                  @Override
                  public Boolean read() {return EmailHelper.isStringValidEmail(uData.email.read());
                  }
                }){
                  @Nullable
                  @Override
                  protected Negative getNegativeTypeDynamically(){
                    // An empty email reports the empty negative; a non-empty but invalid one
                    // reports a problem.
                    return uData.email.isEmpty()?Negative.Empty:Negative.Problem;
                  }
                })

            ,new H_verify(S.getString(R.string.verifyEmail,S.F.C1),
                new EditTxtHandler_TextReg(reg_emailRepeat,6,100)
                ,uData.email,reg_emailRepeat,true)

            ,new H_typable(S.getString(R.string.password,S.F.C1),
                new EditTxtAccess_password(reg_passw))
                .setVertical()
                .chainAddDeco(new OkDeco(Negative.Problem,Tint.Error,true, new SimpleReader<Boolean>() {
                  // An empty password counts as invalid here before the legality check runs.
                  @Override
                  public Boolean read() {return StringsHelper.hasString__notEmpty(reg_passw) && PasswordHelper.isLegalPassword(reg_passw.read(), AppVars.FOCUS_PC_COMPATIBILITY_SW_V);
                  }
                }){
                  @Nullable
                  @Override
                  protected Negative getNegativeTypeDynamically(){
                    // The negative type again separates an empty password from one that fails
                    // PasswordHelper.isLegalPassword.
                    return StringsHelper.isEmpty(reg_passw)?Negative.Empty:Negative.Problem;
                  }
                })

            ,new H_verify(S.getString(R.string.verifyPassword,S.F.C1),
                new EditTxtAccess_password(reg_passRepeat)
                ,reg_passw,reg_passRepeat,false)
    )
    ;
  }
}
