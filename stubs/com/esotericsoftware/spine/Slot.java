/*
 * Stand-in: replaces com.esotericsoftware.spine.Slot of the served spine-libgdx 3.5.51.1 runtime.
 * It keeps the members that the runtime's own classes use (Skeleton, Skin, the timelines, the
 * attachments and the renderers) and adds what the game's code calls on a slot: the field
 * `visible`, SetVisible(boolean) and SetColor(Color). A hidden slot is not drawn: getAttachment()
 * gives null while it is hidden, and getColor(), which the served attachments read when the
 * renderer builds their vertices, gives a fully transparent colour, since the served renderer
 * reads the attachment field itself. The game writes `visible` directly, so both are checked
 * when read.
 */
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.attachments.Attachment;

public class Slot {
	final SlotData data;
	final Bone bone;
	final Color color;
	Attachment attachment;
	private float attachmentTime;
	private FloatArray attachmentVertices = new FloatArray();

	/** False hides the slot's attachment from drawing. */
	public boolean visible = true;
	private final Color hiddenColor = new Color(0, 0, 0, 0);

	public Slot (SlotData data, Bone bone) {
		if (data == null) throw new IllegalArgumentException("data cannot be null.");
		if (bone == null) throw new IllegalArgumentException("bone cannot be null.");
		this.data = data;
		this.bone = bone;
		color = new Color();
		setToSetupPose();
	}

	/** Copies the given slot onto another bone. */
	public Slot (Slot slot, Bone bone) {
		if (slot == null) throw new IllegalArgumentException("slot cannot be null.");
		if (bone == null) throw new IllegalArgumentException("bone cannot be null.");
		data = slot.data;
		this.bone = bone;
		color = new Color(slot.color);
		attachment = slot.attachment;
		attachmentTime = slot.attachmentTime;
		visible = slot.visible;
	}

	public SlotData getData () {
		return data;
	}

	public Bone getBone () {
		return bone;
	}

	public Skeleton getSkeleton () {
		return bone.skeleton;
	}

	/** The slot's colour; while hidden, a transparent one, so nothing of it reaches the screen. */
	public Color getColor () {
		// While the slot is hidden, a caller that changes the colour it gets changes the shared
		// transparent one, not the slot's. Spine's Slot always gives its own colour.
		if (!visible) return hiddenColor;
		return color;
	}

	/** Null while the slot is hidden. */
	public Attachment getAttachment () {
		if (!visible) return null;
		return attachment;
	}

	/** Sets the attachment; a new one restarts the attachment time and drops the deform vertices. */
	public void setAttachment (Attachment attachment) {
		if (this.attachment == attachment) return;
		this.attachment = attachment;
		attachmentTime = bone.skeleton.time;
		attachmentVertices.clear();
	}

	public float getAttachmentTime () {
		return bone.skeleton.time - attachmentTime;
	}

	public void setAttachmentTime (float time) {
		attachmentTime = bone.skeleton.time - time;
	}

	public FloatArray getAttachmentVertices () {
		return attachmentVertices;
	}

	public void setAttachmentVertices (FloatArray attachmentVertices) {
		if (attachmentVertices == null) throw new IllegalArgumentException("attachmentVertices cannot be null.");
		this.attachmentVertices = attachmentVertices;
	}

	/** Back to the colour and attachment that the skeleton's data gives the slot. */
	public void setToSetupPose () {
		color.set(data.color);
		if (data.attachmentName == null)
			setAttachment(null);
		else {
			attachment = null;
			setAttachment(bone.skeleton.getAttachment(data.index, data.attachmentName));
		}
	}

	public void SetVisible (boolean visible) {
		this.visible = visible;
	}

	public void SetColor (Color color) {
		this.color.set(color);
	}

	public String toString () {
		return data.name;
	}
}
