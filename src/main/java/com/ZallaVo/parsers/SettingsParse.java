/*
 * Reads the bundled asset photoStudioSettings.xml with a SAX parser and copies its values into the
 * Constants singleton and its static lists. loadSettings wires this handler into the parser.
 * startElement clears the text buffer and collects font entries, characters fills the buffer, and
 * endElement turns the finished text into flags, numbers, colour strings and (drawable id,
 * BigCamera action) pairs for the menu lists, raising the matching counters as it goes. The flags
 * isAspectIn and isTrashAlredyHere live on the instance, so some entries are added at most once
 * per handler. Element order matters: the duplicate branch reads isSinglePhoto, which only
 * reflects the file if singlePhoto closed earlier.
 */
package com.ZallaVo.parsers;

import android.content.Context;
import android.util.Pair;

import com.ZallaVo.helpers.rest.BigCamera;
import com.ZallaVo.models.Constants;
import com.ZallaVo.models.Font;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

/**
 * Instance state carries over between callbacks, so one instance is meant for one parse.
 */
public class SettingsParse extends DefaultHandler {

	/**
	 * The context is used for Constants.getInstance, for drawable lookups and for opening the
	 * asset, so it must be usable before loadSettings runs.
	 */
	public SettingsParse(Context ctx) {

		context = ctx;
	}

	// =========== Process the SAX events ================

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// The buffer is only reset when an element starts. A parent's endElement therefore sees
		// the text from its last child's content onward, not text placed before its children.
		currentValue = new StringBuffer();

		int atts = attributes.getLength(); // Count the number of attributes
		// The font name is held across the attribute loop, so a file attribute pairs with the last
		// name seen before it. If file comes first, the Font is built with "".
		String font = "";
		if (localName.equals("figures")) {
			;
		} else if (localName.equals("font")) {
			for (int i = 0; i < atts; i++) {

				// Attributes are matched by qualified name, so a prefixed attribute such as x:name
				// would not match.
				String name = attributes.getQName(i); // Get attribute name
				if (name.equals("name")) {
					font = attributes.getValue(i); // Get attribute value
				} else if (name.equals("file")) {
					String fileName = attributes.getValue(i);
					// Each file attribute adds one Font, so two file attributes on one element
					// give two fonts.
					Font fontSettings = new Font(font, fileName);
					Constants.getInstance(context).getFonts()
							.add(fontSettings);
				}
			}
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		// Every element, known or not, is stored raw under its local name before the specific
		// handling below. The text is not trimmed, so "YES " or a padded value fails the exact
		// "YES" checks.
		Constants.getInstance(context).putValue(localName,
				currentValue.toString());

		// This name is matched case-sensitively, while the branches below use equalsIgnoreCase.
		if (localName.equals("background")) {

			if (currentValue.toString().equals("YES")) {
				Constants.getInstance(context).formatCount++;
				// getIdentifier returns 0 when no drawable of that name exists, so the pair can
				// hold 0 as its id.
				Constants.formatResIDs.add(new Pair<Integer, Integer>(context
						.getResources().getIdentifier("icon_bgd", "drawable",
								context.getPackageName()), BigCamera.BACKGROUND));
			}
			Constants.getInstance(context).setBackground(
					currentValue.toString().equals("YES"));
		} else if (localName.equalsIgnoreCase("frame")) {

			if (currentValue.toString().equals("YES")) {
				Constants.getInstance(context).formatCount++;
				Constants.formatResIDs.add(new Pair<Integer, Integer>(context
						.getResources().getIdentifier("icon_frame", "drawable",
								context.getPackageName()), BigCamera.FRAME));

			}
			Constants.getInstance(context).setFrame(
					currentValue.toString().equals("YES"));
		} else if (localName.equalsIgnoreCase("photo")) {

			// photo, stickers, text and draw feed mainResIDs, and mainCount rises by one for each
			// enabled entry.
			if (currentValue.toString().equals("YES")) {
				Constants.getInstance(context).mainCount++;
				Constants.mainResIDs.add(new Pair<Integer, Integer>(context
						.getResources()
						.getIdentifier("icon_photo", "drawable",
								context.getPackageName()), BigCamera.PHOTO));
			}
			Constants.getInstance(context).setPhoto(
					currentValue.toString().equals("YES"));
		} else if (localName.equalsIgnoreCase("stickers")) {
			if (currentValue.toString().equals("YES")) {
				Constants.getInstance(context).mainCount++;
				Constants.mainResIDs.add(new Pair<Integer, Integer>(context
						.getResources().getIdentifier("icon_sticker",
								"drawable", context.getPackageName()),
						BigCamera.STICKERS));
			}
			Constants.getInstance(context).setStickers(
					currentValue.toString().equals("YES"));
		} else if (localName.equalsIgnoreCase("text")) {
			if (currentValue.toString().equals("YES")) {
				Constants.getInstance(context).mainCount++;
				Constants.mainResIDs.add(new Pair<Integer, Integer>(context
						.getResources()
						.getIdentifier("icon_text", "drawable",
								context.getPackageName()), BigCamera.TEXT));
			}
			Constants.getInstance(context).setText(
					currentValue.toString().equals("YES"));
		} else if (localName.equalsIgnoreCase("draw")) {
			// draw adds one main entry plus six tool entries to drawResIDs, in the order BRUSH,
			// DRAW_COLOR, ERASE, UNDO, REDO, CLEAR. No counter is raised for drawResIDs.
			if (currentValue.toString().equals("YES")) {
				Constants.getInstance(context).mainCount++;
				Constants.mainResIDs.add(new Pair<Integer, Integer>(context
						.getResources()
						.getIdentifier("icon_draw", "drawable",
								context.getPackageName()), BigCamera.DRAW));
				Constants.drawResIDs.add(new Pair<Integer, Integer>(context
						.getResources()
						.getIdentifier("icon_draw", "drawable",
								context.getPackageName()), BigCamera.BRUSH));
				Constants.drawResIDs
						.add(new Pair<Integer, Integer>(
								context.getResources()
										.getIdentifier("icon_pick_color",
												"drawable",
												context.getPackageName()),
								BigCamera.DRAW_COLOR));
				Constants.drawResIDs.add(new Pair<Integer, Integer>(context
						.getResources().getIdentifier("icon_eraser",
								"drawable", context.getPackageName()),
						BigCamera.ERASE));
				Constants.drawResIDs.add(new Pair<Integer, Integer>(context
						.getResources()
						.getIdentifier("icon_undo_button_disabled",
								"drawable", context.getPackageName()),
						BigCamera.UNDO));
				Constants.drawResIDs.add(new Pair<Integer, Integer>(context
						.getResources()
						.getIdentifier("icon_redo_button_disabled",
								"drawable", context.getPackageName()),
						BigCamera.REDO));
				Constants.drawResIDs.add(new Pair<Integer, Integer>(context
						.getResources().getIdentifier("icon_trash",
								"drawable", context.getPackageName()),
						BigCamera.CLEAR));
			}
			Constants.getInstance(context).setDraw(
					currentValue.toString().equals("YES"));
		} else if (localName.equalsIgnoreCase("singlePhoto")) {
			try {
				Constants.getInstance(context).setSinglePhoto(
						currentValue.toString().equals("YES"));
				{
					// Trace for NO: photoResIDs gets ADD, TRASH, FILTER with photoCount +3, and
					// stickersResIDs gets TRASH, ADD, EDIT. For YES: photoResIDs gets only FILTER
					// with +1, and stickersResIDs gets ADD, EDIT, TRASH.
					if (!currentValue.toString().equals("YES")) {
						Constants.photoResIDs.add(new Pair<Integer, Integer>(
								context.getResources().getIdentifier(
										"icon_add", "drawable",
										context.getPackageName()),
								BigCamera.ADD));
						Constants.getInstance(context).photoCount++;
						// isTrashAlredyHere stops a second singlePhoto element from adding TRASH
						// again. ADD, FILTER and EDIT are still appended each time.
						if (!isTrashAlredyHere) {
							Constants.photoResIDs
									.add(new Pair<Integer, Integer>(
											context.getResources()
													.getIdentifier(
															"icon_trash",
															"drawable",
															context.getPackageName()),
											BigCamera.TRASH));
							Constants.stickersResIDs
									.add(new Pair<Integer, Integer>(
											context.getResources()
													.getIdentifier(
															"icon_trash",
															"drawable",
															context.getPackageName()),
											BigCamera.TRASH));
							Constants.getInstance(context).photoCount++;
							isTrashAlredyHere = true;
						}
					}
					// FILTER, ADD and EDIT are added whatever the value is.
					Constants.photoResIDs.add(new Pair<Integer, Integer>(
							context.getResources().getIdentifier("icon_filter",
									"drawable", context.getPackageName()),
							BigCamera.FILTER));
					Constants.getInstance(context).photoCount++;
					Constants.stickersResIDs.add(new Pair<Integer, Integer>(
							context.getResources().getIdentifier("icon_add",
									"drawable", context.getPackageName()),
							BigCamera.ADD));
					Constants.stickersResIDs.add(new Pair<Integer, Integer>(
							context.getResources().getIdentifier("icon_edit",
									"drawable", context.getPackageName()),
							BigCamera.EDIT));
					// On the YES path TRASH has not been added yet, so it lands after EDIT in the
					// stickers list.
					if (!isTrashAlredyHere) {
						Constants.stickersResIDs.add(new Pair<Integer, Integer>(
								context.getResources().getIdentifier(
										"icon_trash", "drawable",
										context.getPackageName()),
								BigCamera.TRASH));
						isTrashAlredyHere = true;
					}
				}
			} catch (NumberFormatException e) {

				Constants.getInstance(context).setSinglePhoto(true);
			}

		} else if (localName.equalsIgnoreCase("flip")) {
			if (currentValue.toString().equals("YES")) {
				// Raised by 2 to match the two photo entries below. The two sticker entries raise
				// no counter.
				Constants.getInstance(context).photoCount += 2;
				Constants.photoResIDs.add(new Pair<Integer, Integer>(context
						.getResources().getIdentifier("icon_flip_y",
								"drawable", context.getPackageName()),
						BigCamera.FLIPX));
				Constants.photoResIDs.add(new Pair<Integer, Integer>(context
						.getResources().getIdentifier("icon_flip_x",
								"drawable", context.getPackageName()),
						BigCamera.FLIPY));
				Constants.stickersResIDs.add(new Pair<Integer, Integer>(context
						.getResources().getIdentifier("icon_flip_y",
								"drawable", context.getPackageName()),
						BigCamera.FLIPX));
				Constants.stickersResIDs.add(new Pair<Integer, Integer>(context
						.getResources().getIdentifier("icon_flip_x",
								"drawable", context.getPackageName()),
						BigCamera.FLIPY));
			}
			Constants.getInstance(context).setFlip(
					currentValue.toString().equals("YES"));
		} else if (localName.equalsIgnoreCase("duplicate")) {

			if (currentValue.toString().equals("YES")) {
				// The photo list only gets DUPLICATE when single-photo is off as currently stored.
				// The sticker list gets it whenever the value is YES.
				if (!Constants.getInstance(context).isSinglePhoto()) {
					Constants.getInstance(context).photoCount++;
					Constants.photoResIDs.add(new Pair<Integer, Integer>(
							context.getResources().getIdentifier(
									"icon_duplicate", "drawable",
									context.getPackageName()),
							BigCamera.DUPLICATE));
				}
				Constants.stickersResIDs.add(new Pair<Integer, Integer>(context
						.getResources().getIdentifier("icon_duplicate",
								"drawable", context.getPackageName()),
						BigCamera.DUPLICATE));
			}
			Constants.getInstance(context).setDuplicate(
					currentValue.toString().equals("YES"));

		} else if (localName.equalsIgnoreCase("collage")) {
			// collage sets the freeEdit flag, and collageNEW further down sets the collage flag.
			Constants.getInstance(context).setFreeEdit(
					currentValue.toString().equals("YES"));
		} else if (localName.equalsIgnoreCase("blender")) {
			Constants.getInstance(context).setBlender(
					currentValue.toString().equals("YES"));
		} else if (localName.equalsIgnoreCase("mirror")) {
			Constants.getInstance(context).setMirror(
					currentValue.toString().equals("YES"));
		} else if (localName.equalsIgnoreCase("pip")) {
			Constants.getInstance(context).setPip(
					currentValue.toString().equals("YES"));
		} else if (localName.equalsIgnoreCase("faceSwap")) {
			Constants.getInstance(context).setFaceSwap(
					currentValue.toString().equals("YES"));
		} else if (localName.equalsIgnoreCase("splash")) {
			Constants.getInstance(context).setSplash(
					currentValue.toString().equals("YES"));
		} else if (localName.equalsIgnoreCase("collageNEW")) {
			Constants.getInstance(context).setCollage(
					currentValue.toString().equals("YES"));
		} else if (localName.equalsIgnoreCase("backgroundEraser")) {
			Constants.getInstance(context).setBackgroundEraser(
					currentValue.toString().equals("YES"));
		} else if (localName.equalsIgnoreCase("lockedFrames")) {
			// Parses the text as an int. Example: "3" gives 3, while "", " 3" or "abc" throw
			// NumberFormatException and fall back to 1. The four locked and dailyUnlock branches
			// below follow the same rule.
			try {
				Constants.getInstance(context).setLockedFrames(
						Integer.parseInt(currentValue.toString()));
			} catch (NumberFormatException e) {

				Constants.getInstance(context).setLockedFrames(1);
			}
		} else if (localName.equalsIgnoreCase("lockedFramesResizable")) {
			try {
				Constants.getInstance(context).setLockedFramesResizable(
						Integer.parseInt(currentValue.toString()));
			} catch (NumberFormatException e) {

				Constants.getInstance(context).setLockedFramesResizable(1);
			}
		} else if (localName.equalsIgnoreCase("lockedPaterns")) {
			try {
				Constants.getInstance(context).setLockedPatterns(
						Integer.parseInt(currentValue.toString()));
			} catch (NumberFormatException e) {

				Constants.getInstance(context).setLockedPatterns(1);
			}
		} else if (localName.equalsIgnoreCase("lockedStickers")) {
			try {
				Constants.getInstance(context).setLockedStickers(
						Integer.parseInt(currentValue.toString()));
			} catch (NumberFormatException e) {

				Constants.getInstance(context).setLockedStickers(1);
			}
		} else if (localName.equalsIgnoreCase("dailyUnlock")) {
			try {
				Constants.getInstance(context).setDialyUnlock(
						Integer.parseInt(currentValue.toString()));
			} catch (NumberFormatException e) {

				Constants.getInstance(context).setDialyUnlock(1);
			}
		} else if (localName.equalsIgnoreCase("selectedFontColor")) {
			// Stored as raw text, with no colour parsing here.
			Constants.getInstance(context).setSelectedFontColor(
					currentValue.toString());
		} else if (localName.equalsIgnoreCase("aspect")) {
			// Each aspect element appends its text, duplicates included.
			Constants.getInstance(context).getAspects()
					.add(currentValue.toString());
			// A single ASPECT entry is added when the second aspect arrives. Example: aspects a,
			// b, c add the entry at b and raise formatCount once, and c adds nothing because
			// isAspectIn is already set.
			if (!isAspectIn
					&& Constants.getInstance(context).getAspects().size() >= 2) {
				Constants.formatResIDs.add(new Pair<Integer, Integer>(context
						.getResources().getIdentifier("icon_aspect_1_1",
								"drawable", context.getPackageName()),
						BigCamera.ASPECT));
				isAspectIn = true;
				Constants.getInstance(context).formatCount++;
			}
		} else if (localName.equalsIgnoreCase("color")) {
			// Colours are appended in file order as raw strings.
			Constants.getInstance(context).getColors()
					.add(currentValue.toString());

		} else if (localName.equalsIgnoreCase("settings")) {
			// Set only when a settings element closes. If parsing throws before that point, this
			// line never runs.
			Constants.parseSuccess = true;
		} else if (localName
				.equalsIgnoreCase("fontSelectionSelectedBackgroundColor")) {
			// These colour fields are static on Constants and take the element text unchanged,
			// whitespace included.
			Constants.fontSelectionSelectedBackgroundColor = currentValue
					.toString();
		} else if (localName.equalsIgnoreCase("fontSelectionSelectedColor")) {
			Constants.fontSelectionSelectedColor = currentValue.toString();
		} else if (localName
				.equalsIgnoreCase("fontSelectionNotSelectedColor")) {
			Constants.fontSelectionNotSelectedColor = currentValue.toString();
		} else if (localName.equalsIgnoreCase("defaultBackgroundColor")) {
			Constants.defaultBackgroundColor = currentValue.toString();
		} else if (localName.equalsIgnoreCase("defaultDrawingColor")) {
			Constants.defaultDrawingColor = currentValue.toString();
		} else if (localName.equalsIgnoreCase("defaultFontColor")) {
			Constants.defaultFontColor = currentValue.toString();
		} else if (localName.equalsIgnoreCase("defaultFontStrokeColor")) {
			Constants.defaultFontStrokeColor = currentValue.toString();
		} else if (localName.equalsIgnoreCase("pipLivePreviewEffectsBgd")) {
			Constants.pipLivePreviewEffectsBgd = currentValue.toString();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// SAX may deliver one text node in several chunks, so each chunk is appended rather than
		// replacing the buffer.
		currentValue.append(ch, start, length);
	}

	/**
	 * Any parser, configuration or asset I/O error is thrown to the caller. Nothing here clears
	 * the Constants lists, so each call appends to what they already hold.
	 */
	public void loadSettings() throws Exception {
		// Get a SAX Parser from the SAX Parser Factory
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser saxParser = factory.newSAXParser();
		// ParserAdapter wraps the SAX1 Parser so this handler gets SAX2 callbacks with localName
		// filled, which endElement relies on.
		ParserAdapter parser = new ParserAdapter(saxParser.getParser());
		parser.setContentHandler(this);
		// open throws IOException if the asset is not packaged.
		InputStream is = context.getResources().getAssets()
				.open("photoStudioSettings.xml");
		InputSource source = new InputSource(is);
		// Forces UTF-8 decoding whatever the XML declaration says.
		source.setEncoding("UTF-8");
		parser.parse(source);
	}

	// =========== Variables ========================

	StringBuffer currentValue = null;
	Context context;
	public float currentX;
	public Pair<Float, Float> currentDot;
	boolean isFigureOK = false;
	/**
	 * Keeps the ASPECT entry to one per handler instance.
	 */
	boolean isAspectIn = false;
	/**
	 * Shared by both TRASH additions in the singlePhoto branch, so at most one of them adds the
	 * sticker TRASH entry.
	 */
	boolean isTrashAlredyHere = false;
}
