/*
 * Builds an editable profile page as a tree of list nodes bound to the fields of the signed-in
 * user's profile data, and saves that data back to the database. The constructor takes the
 * location and profession snapshots and the user adapter from the first navigation input, and
 * onPopulateProList wires them into typable, selector and button nodes. The change-email,
 * change-password and close-account buttons each pass through validateAuth, which asks for the
 * current password before running the chosen action. Close account must also find an empty project
 * list first. onSaveData writes the profile and a public copy built from it in one cancelable
 * chain.
 */
package net.priveno.focusapp.ui.pages.profile;

import CynoZa.EmailHelper;
import CynoZa.PasswordHelper;
import CynoZa.ToastHelper;

import Melrovan.SharedPrefsHelper;

import Helpers.FB.FbChain2;
import Helpers.S;
import Helpers.SimpleHolder;
import Helpers.SimpleReader;

import android.content.res.Resources;
import android.support.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import net.priveno.focusapp.R;
import net.priveno.focusapp.registersManagement.Json.GenuineRegsTools.BoolInverter;
import net.priveno.focusapp.registersManagement.Json.GenuineRegsTools.BoolToIntRegConv;
import net.priveno.focusapp.registersManagement.Json.ProfileData.PublicUser;
import net.priveno.focusapp.registersManagement.Json.ProfileData.UserData_JSON;
import net.priveno.focusapp.registersManagement.Json.Tools2.BranchAdapter;
import net.priveno.focusapp.registersManagement.Json.Tools2.BranchArrayAdapter;
import net.priveno.focusapp.registersManagement.Json.Tools2.ProjectUserData.ProjectUserDataJSON;
import net.priveno.focusapp.registersManagement.TextReg_tmp;
import net.priveno.focusapp.ui.pages.Templates.ProListPage;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.ProList.H_button;
import net.priveno.focusapp.ui.tools.ProList.H_multSel;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.H_title;
import net.priveno.focusapp.ui.tools.ProList.H_typable;
import net.priveno.focusapp.ui.tools.ProList.H_value;
import net.priveno.focusapp.ui.tools.Tools.Popup_native;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SimpleIOSDialog;

public class EditProfile extends ProListPage<UserDomain, UserDomain.UserCache>{

	/**
	 * These snapshots are read once here, so the selectors built later use these values and do not
	 * re-read the navigation holders.
	 */
	final private DataSnapshot countries_snapshot;
	final private DataSnapshot loadedStatesLib;
	final private DataSnapshot loadedProfessionsLib;
	
	final private BranchAdapter<UserData_JSON> userAdapter;
	/**
	 * This is the same object as userAdapter.branch, so the nodes below edit the very fields that
	 * onSaveData writes and that changeEmail reaches through the adapter.
	 */
	final private UserData_JSON profileData;

	protected EditProfile(Object[] inputs) {
		super(inputs);
		// The first input must be a ProfilePageInfo; any other type fails with a
		// ClassCastException, and an empty array fails before the cast.
		NavigationHelper.ProfilePageInfo arg = (NavigationHelper.ProfilePageInfo)inputs[0];
		countries_snapshot =arg.location.countriesSnapshot.read();
		loadedStatesLib =arg.location.allStatesSnapshot.read();
		loadedProfessionsLib =arg.allProfessionsSnapshot.read();
		userAdapter=arg.user;
		profileData =userAdapter.branch;
	}//end constructor()


	@Override
	protected UserDomain.UserCache onFetchMyCache() {
		// The cache belongs to the domain, not to this page, so it outlives the page instance.
		return this.getDomain().userCache;
	}

	@Override
	protected void onPopulateProList() {
		
		//We generate mainNode children
		H_title h_identification = new H_title(S.getString(R.string.identification,S.F.C1));
		H_title h_units = new H_title(S.getString(R.string.unit,S.F.PL,S.F.C1));
		mainNode.addChildren_ns(h_identification, h_units);

		// Email is shown read-only as an H_value; it changes only through the change-email flow.
		// The state selector receives the same country register as the country selector.
		h_identification.addChildren_ns(
				 new H_value(S.getString(R.string.email,S.F.C1), profileData.email).setVertical(),
				 new H_typable(S.getString(R.string.firstName,S.F.C1),profileData.firstName,3,20),
				 new H_typable(S.getString(R.string.lastName,S.F.C1),profileData.lastName,3,20),
				 new H_typable(S.getString(R.string.company,S.F.C1),profileData.company,0,30),
				 new CommonLocationNodes.H_selCountry(profileData.country,countries_snapshot),
				 new CommonLocationNodes.H_selState(profileData.country,profileData.state,loadedStatesLib),
				 new H_typable(S.getString(R.string.city,S.F.C1),profileData.city,3,32),
				 new CommonLocationNodes.H_selProfession(profileData.occupation,loadedProfessionsLib)  		 
				 );
		// The labels are listed imperial first, metric second, and the boolean useMetric register
		// reaches the selector only through BoolToIntRegConv, so this order must match that
		// converter's mapping.
		h_units.addChildren_ns(
				 new H_multSel(S.getString(R.string.unit,S.F.C1,S.F.PL), new BoolToIntRegConv(profileData.useMetric),
						 new CharSequence[]{S.getString(R.string.imperial,S.F.C1)
						 ,S.getString(R.string.metric,S.F.C1)}
						)
				 );

		// r_changeEmail() is called on each click, so every click builds a fresh action that
		// validateAuth runs only after the password is confirmed.
		this.mainNode.addChild(new H_button(S.getString(R.string.changeEmail,S.F.C1),new Runnable() {
			@Override
			public void run() {validateAuth(r_changeEmail());}
		})).force_groupingTypeToPrevNode(H_node.Grouping.SPACE);
		
		this.mainNode.addChild(new H_button(S.getString(R.string.changePassword,S.F.C1),new Runnable() {
			@Override
			public void run() {validateAuth(r_changePassword());}
		})).force_groupingTypeToPrevNode(H_node.Grouping.LINE);
				
		//Close account button, shown in red
		class H_closeButton extends H_button{
			H_closeButton(CharSequence title, Runnable r) {
				super(title, r);
			}
			@Override protected int onGetRecommendedTextColor(Resources res) {
				return res.getColor(R.color.red);
			}			
		}
		this.mainNode.addChild(new H_closeButton(S.getString(R.string.closeAccount,S.F.C1),new Runnable() {
			@Override
			public void run() {
				// The project check runs before the password prompt, so the user is not asked for
				// a password when closing would be refused anyway.
				validate_notAdminOfSharedProjects(new Runnable() {
					@Override public void run() {validateAuth(r_closeAccount());}
				});
			}//end run()
		})).force_groupingTypeToPrevNode(H_node.Grouping.SPACE);
		
	}//end onPopulateProList
	
	/**
	 * Reads the user's project list once. Any entry at all shows a failure dialog and stops, and
	 * only an empty list runs postSuccessAction. If the read is cancelled, a failure dialog with
	 * the error message is shown and the action never runs.
	 */
	private void validate_notAdminOfSharedProjects(Runnable postSuccessAction) {
		
		DatabaseReference ref = ProfileData.ref_mProjects();
		
		final BranchArrayAdapter<ProjectUserDataJSON> adapter = new BranchArrayAdapter<>(ref,ProjectUserDataJSON.class);

		// A single-value listener reads the list once and then detaches, so later project changes
		// do not re-run the dialogs or the action.
		adapter.arrayRef.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override public void onDataChange(@NonNull DataSnapshot snapshot) {
				adapter.loadFrom(snapshot);
				if(!adapter.array.keySet().isEmpty()) {
					SimpleIOSDialog.Builder builder = SimpleIOSDialog.Utils.ForSimpleFailure();
					builder.setTitle(S.getString(R.string.s_firstMakeSureYouHaveNoProjects));
					builder.build();
				}
				else{
					postSuccessAction.run();
				}
			}
			@Override public void onCancelled(@NonNull DatabaseError error) {
				SimpleIOSDialog.Builder builder = SimpleIOSDialog.Utils.ForSimpleFailure();
				builder.setTitle(error.getMessage());
				builder.build();
			}});
		
	}//end validate_notAdminOfSharedProjects()

	/**
	 * Opens a cancelable popup that shows the email and a password field. Pressing Enter in the
	 * field and tapping Continue both run r_done. r_done returns without a message when the
	 * password fails the format check. Otherwise it sends the stored email and the typed password
	 * to ProfileMethods.validateAuth, whose success callback closes this popup and then runs
	 * postSuccessAction.
	 */
	private void validateAuth(final Runnable postSuccessAction) {
				
		new Popup_native(null){

			@Override protected void onSetContent(H_title mainNode) {
				
				// The typed password lives only in this popup's register; it is never copied into
				// profileData.
				final TextReg_tmp eth_pass = new TextReg_tmp("",100);

				H_title warnNode = mainNode.addChild(new H_title(S.getString(R.string.verifyPassword,S.F.C1)));
									
				final SimpleReader passCorrectlyFormattedOkChecker =
						PasswordHelper.getPasswordRequirementsChecker(eth_pass);		
				
				Runnable r_done = new Runnable() {
					public void run() {
						// A malformed password sends no request, whichever path triggered r_done.
						if(!(Boolean) passCorrectlyFormattedOkChecker.read()) return;//silent failure						

						ProfileMethods.validateAuth(
								profileData.email.read()
								,eth_pass.read()
								,new Runnable() {
									public void run() {
										// The popup is dismissed before the action runs, so any
										// popup the action opens does not stack on top of this
										// one.
										dismissDialog();
										postSuccessAction.run();
									}//end run()
								});
					}//end run()
				};
				
				warnNode.addChild(new H_value(S.getString(R.string.email,S.F.C1),profileData.email.read()).setVertical());
				warnNode.addChild(new H_typable.H_password(eth_pass) {
					@Override protected void onPostUserInput() {r_done.run();}
				});
				// The button is grayed out while the inverted format check reads true; r_done
				// still repeats the check itself, so it does not depend on the gray-out.
				warnNode.addChild(new H_button.H_Done(S.getString(R.string._continue,S.F.C1), r_done))
				.chainAddDeco(new H_node.StdDeco.GrayOut(new BoolInverter.BoolReadInverter(passCorrectlyFormattedOkChecker)))
				.force_groupingTypeToPrevNode(H_node.Grouping.SPACE);		
			}//end onSetContent()

			@Override protected boolean is_cancelable() {return true;}
		}.launch();
	}//end validateAuth()

	/**
	 * Builds the change-email action: a popup whose input writes into email_buffer and whose Apply
	 * button does nothing until EmailHelper accepts the buffered text.
	 */
	private Runnable r_changeEmail() {
		return new Runnable() {
			@Override public void run() {
				new Popup_native(S.getString(R.string.changeEmail,S.F.C1)){
					@Override protected void onSetContent(H_title mainNode) {
												
						H_title warnNode = mainNode.addChild(new H_title(S.getString(R.string.changeEmail,S.F.C1)));

						final SimpleHolder<String> email_buffer = new SimpleHolder<>();
						warnNode.addChild(new H_typable.H_email(null, email_buffer));
					
						// grayOutReader is read both by the Apply guard and by the GrayOut
						// decoration, so the button's look and its behavior follow the same test.
						final SimpleReader grayOutReader =  new SimpleReader<Boolean>() {
							@Override public Boolean read() {return !EmailHelper.isStringValidEmail(email_buffer.read());
						}};
						
						//We validate
						warnNode.addChild(new H_button.H_Done(S.getString(R.string.apply,S.F.C1), new Runnable() {
							@Override public void run() {
								if((Boolean) grayOutReader.read())return;
								
								ProfileMethods.changeEmail(
										new Runnable() {							
											@Override public void run() {
												// The list is refreshed before the popup closes, so
												// the read-only email row shows the new address.
												scrollViewPL.updateUponRegisterChange();
												dismissDialog();
											}},
										userAdapter,
										email_buffer.read());
							}})
						).chainAddDeco(new H_node.StdDeco.GrayOut(grayOutReader));
					}//end onSetContent()
					@Override protected boolean is_cancelable() {return true;}
				}.launch();
			}//end run()
		};
	}//end r_changeEmail()

	/**
	 * Builds the change-password action. reader_passNotOk is the inverted requirements check,
	 * shared by the Continue guard and the gray-out.
	 */
	private Runnable r_changePassword() {
		return new Runnable() {
			@Override public void run() {
									
				new Popup_native(null){
					@Override protected void onSetContent(H_title mainNode) {
												
						H_title warnNode = mainNode.addChild(new H_title(S.getString(R.string.changePassword,S.F.C1)));
					
						final TextReg_tmp txtReg = new TextReg_tmp("",100);
						SimpleReader reader_passIsOk = PasswordHelper.getPasswordRequirementsChecker(txtReg);
						final SimpleReader reader_passNotOk = new BoolInverter.BoolReadInverter(reader_passIsOk);
						
						warnNode.addChild(new H_typable.H_password(txtReg));
						
						//We validate
						warnNode.addChild(new H_button.H_Done(S.getString(R.string._continue,S.F.C1), new Runnable() {
							@Override public void run() {
								if((Boolean) reader_passNotOk.read())return;
								
								ProfileMethods.changePassword(txtReg.read(),
										new Runnable() {							
											@Override public void run() {dismissDialog();}});
							}})
						).chainAddDeco(new H_node.StdDeco.GrayOut(reader_passNotOk));
						
					}//end onSetContent()					
					@Override protected boolean is_cancelable() {return true;}		
				}.launch();
				
				
			}//end run()
		};
	}//end r_changePassword()

	/**
	 * Runs ProfileMethods.closeAccount. Its success callback opens a popup that cannot be
	 * cancelled, so the user can leave it only through its single button.
	 */
	private Runnable r_closeAccount() {		
		return new Runnable() {
			public void run() {
				ProfileMethods.closeAccount(new Runnable() {
					@Override public void run() {
						new Popup_native(S.getString(R.string.accountWasClosed,S.F.C1)){
							@Override protected void onSetContent(H_title main) {
								main.addChild(new H_button(
										S.getString(R.string.closePrivenoFocus,S.F.C1,S.F.AS)+S.par(S.getString(R.string.mandatory,S.F.C1))
										, new Runnable() {
											@Override public void run() {
												// Putting a null string removes the stored email
												// from SharedPreferences before the activity
												// finishes.
												SharedPrefsHelper.getSharedPrefs().edit().putString("email_firebase", null).apply();
												Activity_PriveNo.get().finish();
											}}));
							}
							@Override protected boolean is_cancelable() {return false;}
						}.launch();
					}
				});
			}//end run()
		};
	}//end r_closeAccount()

	@Override
	protected void onSaveData(SimpleHolder<Boolean> resultNotifier) {
		
		// The public copy is built at save time, so it matches the profile values being written
		// beside it.
		PublicUser pubUser = new PublicUser();pubUser.importFromProfileData(profileData);
		
		FbChain2 chain = this.createCancelableChain();
		
		// The chain writes the private profile first, then the public copy under the user's uid.
		chain.new Link_write_nodeBranch(UserData_JSON.ref(), profileData,null,null,false);
		chain.new Link_write_nodeBranch(PublicUser.ref(ProfileData.uid), pubUser,null,null,false);
		
		// No success action is passed; only failure gives feedback, a toast saying the profile
		// could not be saved.
		chain.start(null,ToastHelper.asRunnable(S.getString(R.string.profileCouldNotBeSaved,S.F.C1)+"!"));
	}//end onSaveData()
	@Override protected String getMyMainTitle() {
		return S.getString(R.string.editProfile,S.F.C1);}
		
}
