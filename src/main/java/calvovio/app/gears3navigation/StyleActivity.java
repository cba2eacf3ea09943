/*
 * Lets the user choose a whole theme, a color per element and a font per element, and stores each
 * choice in the default SharedPreferences before calling PrefFlags.sync. The static helpers reach
 * views through the static instance published at the end of onCreate, so they touch views only
 * while a screen exists. onClick sends each button id, with a fixed pref key, to the color picker,
 * the font picker or applyTheme. The picker callbacks and applyTheme write and commit prefs, sync,
 * and redraw the buttons through refreshColorButtons. onResume reads the stored theme back to
 * highlight its button and redraws every swatch.
 */
package calvovio.app.gears3navigation;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Map;

import api.ApiUtils;
import colorpicker.ColorPickerBuilder;
import mehdi.sakout.fancybuttons.FancyButton;

public class StyleActivity extends AppCompatActivity
		implements View.OnClickListener {
	/**
	 * Shared by every instance. It is set in onCreate, or set lazily by applyTheme when no screen
	 * has been created yet. saveFont writes nothing while it is null.
	 */
	public static SharedPreferences prefs = null;
	/**
	 * Set true just before applyTheme starts writing prefs, and cleared as its last step.
	 */
	public static boolean themeApplying = false;


	/**
	 * Gives the selected theme button an accent border 8 wide, against the 2-wide gray border from
	 * initThemeButton. It reads through instance without a null check, so callers must check
	 * instance first, as updateThemeSelection does.
	 */
	public static void styleBorderButton(Context applicationContext, int id) {
		FancyButton button = (FancyButton) instance.findViewById(id);
		button.setBorderColor(applicationContext.getResources().getColor(R.color.colorAccent));
		button.setBorderWidth(8);
	}

	/**
	 * Fills ThemeColors on first use, moves the highlight, then copies the theme's color map and
	 * font map into prefs in one commit together with the theme name. It then syncs and redraws
	 * the swatches if a screen is showing. It can run without any StyleActivity on screen, since
	 * every view access is guarded.
	 */
	public static void applyTheme(String theme, Context applicationContext, boolean setAllColors, int id) {
		if (ThemeColors.themeColors == null || ThemeColors.themeColors.size() == 0) {
			ThemeColors.initThemes();
		}

		Log.i(ApiUtils.decode(-5555796488709L), theme);

		//Switch to Theme....
		StyleActivity.updateThemeSelection(theme, applicationContext, setAllColors, id);

		//Apply all Colors and Fonts
		Map<String, Integer> themeColor = ThemeColors.themeColors.get(theme + ApiUtils.decode(-5525731717637L));
		// Both maps come from the same ThemeColors.themeColors table, keyed by the theme name plus
		// a different suffix. A theme with no entry for either key gives null, and the loops below
		// would throw.
		Map<String, String> themeFont = ThemeColors.themeColors.get(theme + ApiUtils.decode(-5761954918917L));
		themeApplying = true;
		// prefs is still null if applyTheme runs before any StyleActivity was created, so it is
		// fetched from the given context here.
		if (StyleActivity.prefs == null) StyleActivity.prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
		SharedPreferences.Editor editSettings = StyleActivity.prefs.edit();
		// Each entry overwrites the pref with the same key, so keys the theme does not list keep
		// their old values. The raw entries are cast, so a value of the wrong type throws
		// ClassCastException.
		for (Map.Entry entry : themeColor.entrySet()) {
			editSettings.putInt((String) entry.getKey(), (Integer) entry.getValue());
		}
		for (Map.Entry entry : themeFont.entrySet()) {
			editSettings.putString((String) entry.getKey(), (String) entry.getValue());
		}
		// The theme name goes into the same commit, so onResume later reads back the theme whose
		// colors were just stored.
		editSettings.putString(ApiUtils.decode(-5727595180549L), theme);
		// commit writes synchronously, unlike apply, so the new values are persisted before
		// PrefFlags.sync runs.
		editSettings.commit();
		// A sync failure is only logged, and the theme stays applied locally.
		try {
			PrefFlags.sync(applicationContext, null,  ApiUtils.decode(-5684645507589L), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With no screen the prefs still change, and the next onResume redraws from them.
		if (StyleActivity.instance != null) {
			StyleActivity.instance.refreshColorButtons(applicationContext);
		}
		themeApplying = false;
	}

	/**
	 * Puts a theme button into its unselected look and routes its clicks to the activity's
	 * onClick. It dereferences instance directly, so it is only safe to call after the null check
	 * in updateThemeSelection.
	 */
	public static void initThemeButton(String theme, Context applicationContext, boolean setAllColors, int id) {
		FancyButton button = (FancyButton) StyleActivity.instance.findViewById(id);
		button.setOnClickListener(StyleActivity.instance);
		button.setBorderColor(Color.LTGRAY);
		button.setBorderWidth(2);
	}

	/**
	 * Resets all eight theme buttons, then the branch matching theme sets the preview drawable and
	 * thickens that button's border. If no branch matches, every button stays unselected and the
	 * preview keeps its previous image. A null theme throws at the first equals and is caught
	 * below.
	 */
	public static void updateThemeSelection(String theme, Context applicationContext, boolean setAllColors, int id) {
		try {
			if (StyleActivity.instance != null) {
				StyleActivity.initThemeButton(theme, applicationContext, setAllColors,  R.id.themeButton0);
				StyleActivity.initThemeButton(theme, applicationContext, setAllColors,  R.id.themeButton1);
				StyleActivity.initThemeButton(theme, applicationContext, setAllColors,  R.id.themeButton2);
				StyleActivity.initThemeButton(theme, applicationContext, setAllColors,  R.id.themeButton3);
				StyleActivity.initThemeButton(theme, applicationContext, setAllColors,  R.id.themeButton4);
				StyleActivity.initThemeButton(theme, applicationContext, setAllColors,  R.id.themeButton5);
				StyleActivity.initThemeButton(theme, applicationContext, setAllColors,  R.id.themeButton6);
				StyleActivity.initThemeButton(theme, applicationContext, setAllColors,  R.id.themeButtonNeon);

				int selectedColor = applicationContext.getResources().getColor(R.color.colorAccent);
				ImageView previewImage = (ImageView) instance.findViewById(R.id.imageViewThemeOverlay);
				if (theme.equals(ApiUtils.decode(-5779134788101L))) {
					previewImage.setImageDrawable(applicationContext.getResources().getDrawable(R.drawable.theme_simple));
					styleBorderButton(applicationContext, R.id.themeButton0);
				}
				else if (theme.equals(ApiUtils.decode(-5800609624581L))) {
					previewImage.setImageDrawable(applicationContext.getResources().getDrawable(R.drawable.theme_lollipop));
					styleBorderButton(applicationContext, R.id.themeButton1);
				}
				else if (theme.equals(ApiUtils.decode(-5985293218309L))) {
					previewImage.setImageDrawable(applicationContext.getResources().getDrawable(R.drawable.theme_digital));
					styleBorderButton(applicationContext, R.id.themeButton2);
				}
				else if (theme.equals(ApiUtils.decode(-5950933479941L))) {
					// Although this branch is tested fourth, it selects themeButtonNeon and not
					// themeButton3, because each drawable and button pair is tied to a theme key,
					// not to the branch order.
					previewImage.setImageDrawable(applicationContext.getResources().getDrawable(R.drawable.theme_neon));
					styleBorderButton(applicationContext, R.id.themeButtonNeon);
				}
				else if (theme.equals(ApiUtils.decode(-5963818381829L))) {
					previewImage.setImageDrawable(applicationContext.getResources().getDrawable(R.drawable.theme3));
					styleBorderButton(applicationContext, R.id.themeButton3);
				}
				else if (theme.equals(ApiUtils.decode(-5938048578053L))) {
					previewImage.setImageDrawable(applicationContext.getResources().getDrawable(R.drawable.theme_c64));
					styleBorderButton(applicationContext, R.id.themeButton4);
				}
				else if (theme.equals(ApiUtils.decode(-5611631063557L))) {
					previewImage.setImageDrawable(applicationContext.getResources().getDrawable(R.drawable.theme5));
					styleBorderButton(applicationContext, R.id.themeButton5);
				}
				else if (theme.equals(ApiUtils.decode(-5590156227077L))) {
					previewImage.setImageDrawable(applicationContext.getResources().getDrawable(R.drawable.theme6));
					styleBorderButton(applicationContext, R.id.themeButton6);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registered in onPostCreate and removed in onDestroy through this same field.
	 * SharedPreferences holds its listeners weakly, so this field is what keeps the listener
	 * alive. It logs every changed key.
	 */
	SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			Log.i(ApiUtils.decode(-1922254156293L), ApiUtils.decode(-1823469908485L) + key);

			if (key.contains(ApiUtils.decode(-1415448015365L))) {

			}
		}
	};
	/**
	 * Set at the end of onCreate and cleared in onDestroy. The static helpers check it for null
	 * before touching views.
	 */
	public static StyleActivity instance;

	/**
	 * If id contains the marker, the font is written to five fixed keys at once. Otherwise it goes
	 * to one key formed from a prefix plus id. Both paths commit, redraw all buttons and then
	 * sync. A sync failure is only logged.
	 */
	public void saveFont(String id, String font, int btnId) {
		if (prefs != null) {
			SharedPreferences.Editor editSettings = prefs.edit();
			if (id.contains(ApiUtils.decode(-6122732171781L))) {
				editSettings.putString(ApiUtils.decode(-6139912040965L), font);
				editSettings.putString(ApiUtils.decode(-6062602629637L), font);
				editSettings.putString(ApiUtils.decode(-6264466092549L), font);
				editSettings.putString(ApiUtils.decode(-6242991256069L), font);
				editSettings.putString(ApiUtils.decode(-6212926484997L), font);
				editSettings.commit();
				refreshColorButtons(getApplicationContext());
			} else {
				editSettings.putString(ApiUtils.decode(-5856444199429L) + id, font);
				editSettings.commit();
				refreshColorButtons(getApplicationContext());
			}
			try {
				PrefFlags.sync(getApplicationContext(), null,  ApiUtils.decode(-5813494526469L), false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the preset list, opens the picker and handles the chosen color in its callback. Each
	 * call builds a new list and a new picker, so no picker state carries over between taps.
	 */
	public void showColorPicker(final String id, final int btnId) {
		final ArrayList<String> presetColors = new ArrayList<String>();

		presetColors.add(ApiUtils.decode(-5650285769221L));
		presetColors.add(ApiUtils.decode(-11938117890565L));
		presetColors.add(ApiUtils.decode(-11903758152197L));
		presetColors.add(ApiUtils.decode(-11869398413829L));
		presetColors.add(ApiUtils.decode(-11835038675461L));

		presetColors.add(ApiUtils.decode(-12075556844037L));
		presetColors.add(ApiUtils.decode(-12041197105669L));
		presetColors.add(ApiUtils.decode(-12006837367301L));
		presetColors.add(ApiUtils.decode(-11972477628933L));

		presetColors.add(ApiUtils.decode(-11663239983621L));
		presetColors.add(ApiUtils.decode(-11628880245253L));
		presetColors.add(ApiUtils.decode(-11594520506885L));
		presetColors.add(ApiUtils.decode(-11560160768517L));
		presetColors.add(ApiUtils.decode(-11800678937093L));

		presetColors.add(ApiUtils.decode(-11766319198725L));
		presetColors.add(ApiUtils.decode(-11731959460357L));
		presetColors.add(ApiUtils.decode(-11697599721989L));
		presetColors.add(ApiUtils.decode(-11388362076677L));

		presetColors.add(ApiUtils.decode(-11354002338309L));
		presetColors.add(ApiUtils.decode(-11319642599941L));
		presetColors.add(ApiUtils.decode(-11285282861573L));
		presetColors.add(ApiUtils.decode(-11525801030149L));
		presetColors.add(ApiUtils.decode(-11491441291781L));

		presetColors.add(ApiUtils.decode(-11457081553413L));
		presetColors.add(ApiUtils.decode(-11422721815045L));
		presetColors.add(ApiUtils.decode(-11113484169733L));
		presetColors.add(ApiUtils.decode(-11079124431365L));

		presetColors.add(ApiUtils.decode(-11044764692997L));
		presetColors.add(ApiUtils.decode(-11010404954629L));
		presetColors.add(ApiUtils.decode(-11250923123205L));
		presetColors.add(ApiUtils.decode(-11216563384837L));
		presetColors.add(ApiUtils.decode(-11182203646469L));

		presetColors.add(ApiUtils.decode(-11147843908101L));
		presetColors.add(ApiUtils.decode(-13037629518341L));
		presetColors.add(ApiUtils.decode(-13003269779973L));
		presetColors.add(ApiUtils.decode(-12968910041605L));


		presetColors.add(ApiUtils.decode(-12934550303237L));
		presetColors.add(ApiUtils.decode(-13175068471813L));
		presetColors.add(ApiUtils.decode(-13140708733445L));
		presetColors.add(ApiUtils.decode(-13106348995077L));
		presetColors.add(ApiUtils.decode(-13071989256709L));

		presetColors.add(ApiUtils.decode(-12762751611397L));
		presetColors.add(ApiUtils.decode(-12728391873029L));
		presetColors.add(ApiUtils.decode(-12694032134661L));
		presetColors.add(ApiUtils.decode(-12659672396293L));

		presetColors.add(ApiUtils.decode(-12900190564869L));
		presetColors.add(ApiUtils.decode(-12865830826501L));
		presetColors.add(ApiUtils.decode(-12831471088133L));
		presetColors.add(ApiUtils.decode(-12797111349765L));
		presetColors.add(ApiUtils.decode(-12487873704453L));

		// create a color picker reference
		ColorPickerBuilder colorPickerRef = new ColorPickerBuilder(this);
		// The 50 entries are shown in the order added, and with 5 columns (set below) they form 10
		// full rows.
		colorPickerRef.setColors(presetColors);
		colorPickerRef.setOnColorSelectedListener(new ColorPickerBuilder.OnColorSelectedListener() {

					@Override
					public void onCancel() {
						// Cancelling only logs, so prefs and button images stay unchanged.
						Log.i(ApiUtils.decode(-2085462913541L), ApiUtils.decode(-1780520235525L));
					}

					@Override
					public void onColorSelected(int position, int color) {
						// prefs is set in onCreate, and a picker can only open from a click after
						// that, so it is non-null here.
						SharedPreferences.Editor editSettings = prefs.edit();
						if (id.contains(ApiUtils.decode(-401835733509L))) {
							// The derived theme string is the suffix for six keys, so one pick
							// recolors all six elements of that theme at once.
							String theme = id.replace(ApiUtils.decode(-350296125957L), ApiUtils.decode(-363181027845L));
							editSettings.putInt(ApiUtils.decode(-376065929733L) + theme, color);
							editSettings.putInt(ApiUtils.decode(-285871616517L) + theme, color);
							editSettings.putInt(ApiUtils.decode(-492030046725L) + theme, color);
							editSettings.putInt(ApiUtils.decode(-444785406469L) + theme, color);
							editSettings.putInt(ApiUtils.decode(-71123251717L) + theme, color);
							editSettings.putInt(ApiUtils.decode(-66828284421L) + theme, color);

							// Because of the else-if, at most one extra global key receives the
							// color, and only for the first marker id contains.
							if (id.contains(ApiUtils.decode(-251511878149L))) {
								editSettings.putInt(ApiUtils.decode(-268691747333L), color);
							} else if (id.contains(ApiUtils.decode(-174202466821L))) {
								editSettings.putInt(ApiUtils.decode(-191382336005L), color);
							}
							// This path changes several keys, so all buttons are redrawn from
							// prefs instead of tinting just the tapped one.
							editSettings.commit();
							StyleActivity.this.refreshColorButtons(getApplicationContext());
						} else {
							((ImageButton) StyleActivity.this.findViewById(btnId)).setColorFilter(color, PorterDuff.Mode.MULTIPLY);
							editSettings.putInt(ApiUtils.decode(-157022597637L) + id, color);

							if (id.contains(ApiUtils.decode(-2051103175173L))) {
								editSettings.putInt(ApiUtils.decode(-1969498796549L), color);
							} else if (id.contains(ApiUtils.decode(-1943728992773L))) {
								editSettings.putInt(ApiUtils.decode(-2154182390277L), color);
							}

							editSettings.commit();
						}
						try {
							// Both branches sync after committing. A failure is only logged, and
							// the local color stays saved.
							PrefFlags.sync(getApplicationContext(), null,  ApiUtils.decode(-2119822651909L), false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				})
				.addButton(ApiUtils.decode(-12453513966085L), new ColorPickerBuilder.ColorPickerClickListener() {

					// The extra picker button only logs and writes nothing to prefs.
					@Override
					public void onClick(View v, int color, int colorHex) {
						Log.i(ApiUtils.decode(-1183519781381L), ApiUtils.decode(-1153455010309L));
					}
				})
				.setColumns(5)
				.setRoundButtons(true)
				.show();
	}

	/**
	 * Redraws each swatch and font button from its pref key, and through refreshButtonColor also
	 * attaches the activity as click listener. The color and font buttons therefore respond only
	 * after the first refresh, which onResume performs. The rows are not uniform: row 1 has no
	 * font button, and row 6 has no B swatch.
	 */
	public void refreshColorButtons(Context applicationContext) {
		refreshButtonColor(ApiUtils.decode(-7552956281349L), R.id.colorButton0A, applicationContext);
		refreshButtonColor(ApiUtils.decode(-7479941837317L), R.id.colorButton0B, applicationContext);
		refreshButtonColor(ApiUtils.decode(-7664625431045L), R.id.colorButton0C, applicationContext);
		refreshButtonColor(ApiUtils.decode(-7608790856197L), R.id.fontButton0, applicationContext);

		refreshButtonColor(ApiUtils.decode(-7570136150533L), R.id.colorButton1A, applicationContext);
		refreshButtonColor(ApiUtils.decode(-7230833734149L), R.id.colorButton1B, applicationContext);
		refreshButtonColor(ApiUtils.decode(-7149229355525L), R.id.colorButton1C, applicationContext);

		refreshButtonColor(ApiUtils.decode(-7376862622213L), R.id.colorButton2A, applicationContext);
		refreshButtonColor(ApiUtils.decode(-7316733080069L), R.id.colorButton2B, applicationContext);
		refreshButtonColor(ApiUtils.decode(-6913006154245L), R.id.colorButton2C, applicationContext);
		refreshButtonColor(ApiUtils.decode(-7144934388229L), R.id.fontButton2, applicationContext);



		refreshButtonColor(ApiUtils.decode(-7067624976901L), R.id.colorButton3A, applicationContext);
		refreshButtonColor(ApiUtils.decode(-6668193018373L), R.id.colorButton3B, applicationContext);
		refreshButtonColor(ApiUtils.decode(-6629538312709L), R.id.colorButton3C, applicationContext);
		refreshButtonColor(ApiUtils.decode(-6797042037253L), R.id.fontButton3, applicationContext);

		refreshButtonColor(ApiUtils.decode(-8596633334277L), R.id.colorButton4A, applicationContext);
		refreshButtonColor(ApiUtils.decode(-8575158497797L), R.id.colorButton4B, applicationContext);
		refreshButtonColor(ApiUtils.decode(-8777021960709L), R.id.colorButton4C, applicationContext);
		refreshButtonColor(ApiUtils.decode(-8704007516677L), R.id.fontButton4, applicationContext);

		refreshButtonColor(ApiUtils.decode(-8682532680197L), R.id.colorButton5A, applicationContext);
		refreshButtonColor(ApiUtils.decode(-8326050394629L), R.id.colorButton5B, applicationContext);
		refreshButtonColor(ApiUtils.decode(-8261625885189L), R.id.colorButton5C, applicationContext);
		refreshButtonColor(ApiUtils.decode(-8472079282693L), R.id.fontButton5, applicationContext);

		refreshButtonColor(ApiUtils.decode(-8390474904069L), R.id.colorButton6A, applicationContext);
		refreshButtonColor(ApiUtils.decode(-8102712095237L), R.id.colorButton6C, applicationContext);
		refreshButtonColor(ApiUtils.decode(-7986747978245L), R.id.fontButton6, applicationContext);
	}

	/**
	 * Color keys pick a drawable and tint from the stored int, and font keys pick a drawable from
	 * the stored font name. A missing view or a failed cast is only logged, so one bad id does not
	 * stop the other buttons from refreshing.
	 */
	public void refreshButtonColor(String id, int btnId, Context applicationContext) {
		try {
			ImageButton b = (ImageButton) findViewById(btnId);
			b.setOnClickListener(this);
			// needs a good default color
			if (id.contains(ApiUtils.decode(-8231561114117L))) {
				// Keys containing this second marker are skipped, so their button keeps whatever
				// image it has. It still gets the click listener set above.
				if (!id.contains(ApiUtils.decode(-8188611441157L))) {
					// -2 is the sentinel for no color. It stays -2 if id matches none of the three
					// default markers, or if the third kind has no stored value.
					int color = -2;
					if (id.contains(ApiUtils.decode(-8149956735493L))) {
						color = prefs.getInt(id, Color.WHITE);
					} else if (id.contains(ApiUtils.decode(-8167136604677L))) {
						color = prefs.getInt(id, Color.BLACK);
					} else if (id.contains(ApiUtils.decode(-8115596997125L))) {
						color = prefs.getInt(id, -2);
					}
					// Example: for a third-marker key that was never saved, getInt returns -2, so
					// the button shows the transparent drawable with a white filter. A stored
					// color equal to -2 (opaque 0xFFFFFFFE) is drawn the same way.
					if (color != -2) {
						b.setImageResource(R.drawable.circle);
						b.setColorFilter(color,PorterDuff.Mode.MULTIPLY);
					} else {
						b.setImageResource(R.drawable.transparent);
						b.setColorFilter(Color.WHITE,PorterDuff.Mode.MULTIPLY);
					}
				}
			} else if (!id.contains(ApiUtils.decode(-7806359351813L))) {
				// A font name matching none of the branches below leaves the button image
				// unchanged.
				String font = prefs.getString(id, ApiUtils.decode(-7819244253701L));
				if (font.equals(ApiUtils.decode(-7776294580741L))) {
					b.setImageResource(R.drawable.font_default);
				} else if (font.equals(ApiUtils.decode(-7733344907781L))) {
					b.setImageResource(R.drawable.font_lobster);
				} else if (font.equals(ApiUtils.decode(-7698985169413L))) {
					b.setImageResource(R.drawable.font_digital);
				} else if (font.equals(ApiUtils.decode(-7716165038597L))) {
					b.setImageResource(R.drawable.font_alegreya);
				} else if (font.equals(ApiUtils.decode(-7969568109061L))) {
					b.setImageResource(R.drawable.font_pixel);
				} else if (font.equals(ApiUtils.decode(-7926618436101L))) {
					b.setImageResource(R.drawable.font_neon);
				} else if (font.equals(ApiUtils.decode(-7870783861253L))) {
					b.setImageResource(R.drawable.font_comic);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens a dialog with seven buttons. Each one saves its own fixed font value for id, then
	 * dismisses the dialog, so a single tap both saves and closes. Closing the dialog without a
	 * tap saves nothing.
	 */
	public void showFontPicker(final String id, final int btnId) {
		final Dialog d = new Dialog(this);
		d.setTitle(ApiUtils.decode(-6470624522757L));
		d.setContentView(R.layout.font_picker_dialog);

		ImageButton a = (ImageButton) d.findViewById(R.id.fontPickerButton1);
		ImageButton b = (ImageButton) d.findViewById(R.id.fontPickerButton2);
		ImageButton c = (ImageButton) d.findViewById(R.id.fontPickerButton3);
		ImageButton e = (ImageButton) d.findViewById(R.id.fontPickerButton4);
		ImageButton f = (ImageButton) d.findViewById(R.id.fontPickerButton5);
		ImageButton g = (ImageButton) d.findViewById(R.id.fontPickerButton6);
		ImageButton h = (ImageButton) d.findViewById(R.id.fontPickerButton7);

		a.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveFont(id, ApiUtils.decode(-1406858080773L), btnId);
				d.dismiss();
			}
		});
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveFont(id, ApiUtils.decode(-1638786314757L), btnId);
				d.dismiss();
			}
		});
		c.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveFont(id, ApiUtils.decode(-1604426576389L), btnId);
				d.dismiss();
			}
		});
		e.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveFont(id, ApiUtils.decode(-1552886968837L), btnId);
				d.dismiss();
			}
		});
		f.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveFont(id, ApiUtils.decode(-1514232263173L), btnId);
				d.dismiss();
			}
		});
		g.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveFont(id, ApiUtils.decode(-1540002066949L), btnId);
				d.dismiss();
			}
		});
		h.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveFont(id, ApiUtils.decode(-1226469454341L), btnId);
				d.dismiss();
			}
		});
		d.show();
	}

	/**
	 * Every color and font button passes a fixed key along with its own view id. The picker uses
	 * that key to choose which prefs to write, and the color picker uses the view id to tint that
	 * button. Theme buttons call applyTheme with setAllColors false. An unmatched id does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.colorButton0A:
				showColorPicker(ApiUtils.decode(-7896553665029L), v.getId());
				break;
			case R.id.colorButton0B:
				showColorPicker(ApiUtils.decode(-7866488893957L), v.getId());
				break;
			case R.id.colorButton0C:
				showColorPicker(ApiUtils.decode(-5345343091205L), v.getId());
				break;
			case R.id.colorButton1A:
				showColorPicker(ApiUtils.decode(-5280918581765L), v.getId());
				break;
			case R.id.colorButton1B:
				showColorPicker(ApiUtils.decode(-5242263876101L), v.getId());
				break;
			case R.id.colorButton1C:
				showColorPicker(ApiUtils.decode(-5495666946565L), v.getId());
				break;
			case R.id.colorButton2A:
				showColorPicker(ApiUtils.decode(-5405472633349L), v.getId());
				break;
			case R.id.colorButton2B:
				showColorPicker(ApiUtils.decode(-5388292764165L), v.getId());
				break;
			case R.id.colorButton2C:
				showColorPicker(ApiUtils.decode(-5027515511301L), v.getId());
				break;
			case R.id.colorButton3A:
				showColorPicker(ApiUtils.decode(-5212199105029L), v.getId());
				break;
			case R.id.colorButton3B:
				showColorPicker(ApiUtils.decode(-5130594726405L), v.getId());
				break;
			case R.id.colorButton3C:
				showColorPicker(ApiUtils.decode(-4791292310021L), v.getId());
				break;
			case R.id.colorButton4A:
				showColorPicker(ApiUtils.decode(-4915846361605L), v.getId());
				break;
			case R.id.colorButton4B:
				showColorPicker(ApiUtils.decode(-4885781590533L), v.getId());
				break;
			case R.id.colorButton4C:
				showColorPicker(ApiUtils.decode(-4907256427013L), v.getId());
				break;
			case R.id.colorButton5A:
				showColorPicker(ApiUtils.decode(-4842831917573L), v.getId());
				break;
			case R.id.colorButton5B:
				showColorPicker(ApiUtils.decode(-4529299304965L), v.getId());
				break;
			case R.id.colorButton5C:
				showColorPicker(ApiUtils.decode(-4439104991749L), v.getId());
				break;
			case R.id.colorButton6A:
				showColorPicker(ApiUtils.decode(-4649558389253L), v.getId());
				break;
			case R.id.colorButton6C:
				showColorPicker(ApiUtils.decode(-4628083552773L), v.getId());
				break;
			case R.id.fontButton0:
				showFontPicker(ApiUtils.decode(-5263738712581L), v.getId());
				break;
			case R.id.fontButton2:
				showFontPicker(ApiUtils.decode(-4958796034565L), v.getId());
				break;
			case R.id.fontButton3:
				showFontPicker(ApiUtils.decode(-4726867800581L), v.getId());
				break;
			case R.id.fontButton4:
				showFontPicker(ApiUtils.decode(-4825652048389L), v.getId());
				break;
			case R.id.fontButton5:
				showFontPicker(ApiUtils.decode(-4417630155269L), v.getId());
				break;
			case R.id.fontButton6:
				showFontPicker(ApiUtils.decode(-4537889239557L), v.getId());
				break;
			case R.id.themeButton0:
				StyleActivity.applyTheme(ApiUtils.decode(-4563659043333L), getApplicationContext(), false, v.getId());
				break;
			case R.id.themeButton1:
				StyleActivity.applyTheme(ApiUtils.decode(-6457739620869L), getApplicationContext(), false, v.getId());
				break;
			case R.id.themeButton2:
				StyleActivity.applyTheme(ApiUtils.decode(-6419084915205L), getApplicationContext(), false, v.getId());
				break;
			case R.id.themeButton3:
				StyleActivity.applyTheme(ApiUtils.decode(-6384725176837L), getApplicationContext(), false, v.getId());
				break;
			case R.id.themeButton4:
				StyleActivity.applyTheme(ApiUtils.decode(-6565113803269L), getApplicationContext(), false, v.getId());
				break;
			case R.id.themeButton5:
				StyleActivity.applyTheme(ApiUtils.decode(-6582293672453L), getApplicationContext(), false, v.getId());
				break;
			case R.id.themeButton6:
				StyleActivity.applyTheme(ApiUtils.decode(-6560818835973L), getApplicationContext(), false, v.getId());
				break;
			case R.id.themeButtonNeon:
				StyleActivity.applyTheme(ApiUtils.decode(-6526459097605L), getApplicationContext(), false, v.getId());
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_style);

		StyleActivity.prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Go Back to previous Activity
				onBackPressed();
			}
		});
		// Published last, so until this line the static helpers treat the screen as absent.
		StyleActivity.instance = this;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		startActivityForResult(new Intent(getApplicationContext(), AdministrationActivity.class), 0);
		return true;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState){
		super.onPostCreate(savedInstanceState);

		try {
			PreferenceManager.getDefaultSharedPreferences(this.getBaseContext()).registerOnSharedPreferenceChangeListener(this.prefsListener);
		} catch (Exception e) {
			Log.i(ApiUtils.decode(-7527186477573L), e.toString());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reads the saved theme with a default so the highlight matches what is stored. No button
		// started this.
		String theme = prefs.getString(ApiUtils.decode(-1295188931077L), ApiUtils.decode(-1252239258117L));
		// Runs before refreshColorButtons, so the theme buttons get their click listeners here,
		// while the swatches get theirs in the next call.
		updateThemeSelection(theme,getApplicationContext(), false, View.NO_ID);
		// Picks up changes made while the screen was away, for example by applyTheme called
		// without a screen.
		refreshColorButtons(getApplicationContext());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PreferenceManager.getDefaultSharedPreferences(this.getBaseContext()).unregisterOnSharedPreferenceChangeListener(this.prefsListener);
		// A recreated screen may already have taken the static instance.
		if (StyleActivity.instance == this)
			StyleActivity.instance = null;
	}

}
