/*
 * Tests the basic UI library: a ScrollList flung past its ends, resized and losing a row;
 * TextFitToContainer and TextWrapped measured with a real font; a Spine item scaled to its
 * element; and CameraAdvanced's click. Tests that need a font go through headlessFont, which
 * starts a headless libGDX application and swaps Gdx.gl for a proxy so the font's texture can be
 * made. The camera test swaps Gdx.input for a proxy whose touch answer it flips between updates.
 * Game.SCREEN_SCALE_Y is static and shared, so each ScrollList test sets it before building its
 * list.
 */
package com.gardevio.basics.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.BoneData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.SlotData;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.tools.Localization;
import com.gardevio.basics.tools.LocalizationProcessorToXML;
import java.lang.reflect.Proxy;
import org.junit.Test;

public class LibraryUiTest {

	@Test
	public void scrollListFlungPastEitherEndSnapsBackAndStops() {
		Game.SCREEN_SCALE_Y = 1; // padding 5
		ScrollList list = new ScrollList(0, 0, 100, 100);
		for (int i = 0; i < 5; i++) list.AddItem(new UIElement(0, 0, 80, 40));
		UIElement first = list.items.get(0), last = list.items.get(4);

		list.vel = 500; // past the end: the last item rests on the bottom
		list.Update(0.016f);
		assertEquals(0, list.vel, 0);
		// The items are 45 apart (40 high plus a 5 gap), so with the last resting at 5 the first
		// sits at 5 + 4 * 45 = 185, above the 100-high list.
		assertEquals(5, last.y, 0.001f);
		assertEquals(5 + 4 * 45, first.y, 0.001f);
		assertFalse(first.visible);
		assertTrue(last.visible);

		list.vel = -500; // past the start: the first item rests on the top
		list.Update(0.016f);
		assertEquals(0, list.vel, 0);
		// The first item's top meets the top padding: 100 high, less 5 padding, less its own 40
		// gives 55.
		assertEquals(100 - 5 - 40, first.y, 0.001f);
		assertTrue(first.visible);
	}

	@Test
	public void scrollListWithoutBarKeepsScrollingAfterItsWidthChanges() {
		Game.SCREEN_SCALE_Y = 1; // padding 5
		ScrollList list = new ScrollList(0, 0, 100, 100);
		for (int i = 0; i < 5; i++) list.AddItem(new UIElement(0, 0, 80, 40));
		// The width changes only after the items are in, so the scrolling set up by AddItem must
		// survive the resize.
		list.SetWidth(120);

		float top = list.items.get(0).y;
		list.MoveDown();
		// One step down moves the items by one item's height, 40.
		assertEquals(top + 40, list.items.get(0).y, 0.001f);
	}

	@Test
	public void scrollListSelectionStaysOnItsRowWhenARowAboveIsRemoved() {
		Game.SCREEN_SCALE_Y = 1;
		ScrollList list = new ScrollList(0, 0, 100, 100);
		for (int i = 0; i < 5; i++) list.AddItem(new UIElement(0, 0, 80, 40));
		UIElement chosen = list.items.get(3);
		// Selecting row 3 after row 1 must leave only row 3 selected.
		list.SelectItem(1);
		list.SelectItem(3);
		// Removing row 0 shifts every later row up by one, so the chosen item is now row 2, and
		// the new row 0 is the old row 1, which was deselected.
		list.RemoveItem(0);

		assertEquals(2, list.selected);
		assertTrue(chosen.selected);
		assertFalse(list.items.get(0).selected);
	}

	@Test
	public void textFitsItsContainerByWidthUnlessItWouldOverflowTheHeight() {
		FontRef font = headlessFont();

		UIElement wide = new UIElement(0, 0, 200, 60);
		TextFitToContainer by_width = new TextFitToContainer(wide, "Play game", font);
		// A tolerance of 1 allows for rounding of the measured glyph widths.
		assertEquals(200, by_width.width, 1);
		assertTrue(by_width.height < 60);
		// Vertically centred in the 60-high container: the top half of the leftover space lies
		// below the text.
		assertEquals(30 - by_width.height / 2, by_width.y, 0.001f);

		UIElement low = new UIElement(0, 0, 200, 10);
		TextFitToContainer by_height = new TextFitToContainer(low, "Play game", font);
		// Fitting the 200 width would make the text taller than 10, so the height is matched
		// instead and the width falls short.
		assertEquals(10, by_height.height, 0.5f);
		assertTrue(by_height.width < 200);
		assertTrue(by_height.font_scale < by_width.font_scale);
	}

	@Test
	public void spineItemIsScaledAndCentredByItsShownImagesOnly() {
		SkeletonData data = new SkeletonData();
		BoneData root = new BoneData(0, "root", null);
		data.getBones().add(root);
		// Both slots get an attachment in the setup pose, but only the item slot is handed to
		// SetupSpineItem below.
		SlotData item_slot = new SlotData(0, "item", root), body_slot = new SlotData(1, "body", root);
		item_slot.setAttachmentName("sword");
		body_slot.setAttachmentName("body");
		data.getSlots().add(item_slot);
		data.getSlots().add(body_slot);
		Skin skin = new Skin("default");
		skin.addAttachment(0, "sword", region("sword", 40, 20, 10, 5));
		// The body is far larger than the sword, so measuring it too would give a much smaller
		// scale than the one asserted.
		skin.addAttachment(1, "body", region("body", 500, 500, 0, 0));
		data.setDefaultSkin(skin);
		Skeleton skeleton = new Skeleton(data);
		skeleton.setToSetupPose();

		UIElement parent = new UIElement(0, 0, 300, 300);
		UIElement element = new UIElement(0, 0, 100, 100);
		parent.add(element);
		element.SetupSpineItem(skeleton, new Slot[] {skeleton.findSlot("item")});

		// The 40 by 20 sword alone is measured, not the hidden 500 by 500 body: its longer side fills the 100.
		assertEquals(2.5f, element.spine_scale, 0.001f);
		// Drawn at spine_pos, the sword spans 25..75 across and 25..75 up: centred.
		assertEquals(50 - 50 + 25, element.spine_pos.x, 0.001f);
		assertEquals(50 - 25 + 12.5f, element.spine_pos.y, 0.001f);
	}

	@Test
	public void wrappedTextMadeFromALocalizedTextMeasuresAndKeepsThatText() {
		FontRef font = headlessFont();
		Localization.LocalizationText play = new Localization.LocalizationText(new LocalizationProcessorToXML.TextToOutputAsBytes("play", "Play game"));

		// The text comes from a LocalizationText, not a String: 200 wide, left aligned, at scale
		// 1.
		TextWrapped wrapped = new TextWrapped(play, 0, 0, 200, Align.left, 1, font);
		assertEquals("Play game", wrapped.text);
		assertTrue(wrapped.height > 0);
	}

	@Test
	public void cameraReportsAClickWhenTheFirstPointerIsLifted() {
		// The headless application is made first, so the Gdx.input set next is the one the camera
		// reads.
		new HeadlessApplication(new ApplicationAdapter() {});
		boolean[] touched = {true};
		// Only isTouched with pointer 0 reports the flag; every other boolean answers false and
		// anything else 0.
		Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[] {Input.class},
				(proxy, method, args) -> method.getName().equals("isTouched") ? touched[0] && (int) args[0] == 0 : method.getReturnType() == boolean.class ? false : 0);
		CameraAdvanced camera = new CameraAdvanced(800, 480);

		// Held down, the first update reports no click.
		camera.Update();
		assertFalse(camera.mouse_clicked);
		touched[0] = false;
		// The update after the pointer is lifted reports the click.
		camera.Update();
		assertTrue(camera.mouse_clicked);
		// The click lasts one update only; the next update clears it.
		camera.Update();
		assertFalse(camera.mouse_clicked);
	}

	/** libGDX's own font, in a headless application whose GL does nothing. */
	static FontRef headlessFont() {
		// A new application is made on each call, and the GL proxy is set after it, so the proxy
		// is the GL that is in place.
		new HeadlessApplication(new ApplicationAdapter() {});
		// Calls that return int answer 1, which gives non-zero handles; boolean calls answer true,
		// and the rest null.
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
				(proxy, method, args) -> method.getReturnType() == int.class ? 1 : method.getReturnType() == boolean.class ? true : null);
		// BitmapFont with no arguments loads libGDX's bundled default font, which creates a
		// texture through the GL proxy.
		return FontRef.GetFontRef(new BitmapFont());
	}

	/**
	 * Builds a region attachment of the given size, centred at the given offset from its bone.
	 */
	static RegionAttachment region(String name, float w, float h, float x, float y) {
		RegionAttachment a = new RegionAttachment(name);
		a.setWidth(w);
		a.setHeight(h);
		a.setX(x);
		a.setY(y);
		// updateOffset recomputes the corner offsets from width, height, x and y; without it, the
		// bounds would stay as they were before the setters.
		a.updateOffset();
		return a;
	}
}
