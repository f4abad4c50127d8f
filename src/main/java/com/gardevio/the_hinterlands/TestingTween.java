/*
 * Moves a texture back and forth across the screen with the Universal Tween Engine. The
 * constructor loads the texture, registers TextureTweener as the accessor for TexPlusPos and
 * starts one endless tween on a private TweenManager. Update must then be called every frame,
 * because the manager advances only by the delta it is given.
 */
package com.gardevio.the_hinterlands;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenAccessor;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Bounce;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;

public class TestingTween
{

	TweenManager manager;

	public TexPlusPos tex_test;


	public TestingTween(String texture_filename) {
		tex_test = new TexPlusPos(new Texture(texture_filename));


		Tween.registerAccessor(TexPlusPos.class, new TextureTweener());


		manager = new TweenManager();

		// The target is the screen size minus the texture size, the farthest position that keeps
		// the whole texture visible. repeatYoyo(-1, 0.5f) reverses direction forever, pausing 0.5
		// s between passes.
		Tween.to(tex_test, TextureTweener.XY, 1.50f)
		.target(Gdx.graphics.getWidth() - tex_test.tex.getWidth(), Gdx.graphics.getHeight() - tex_test.tex.getHeight())
		.ease(Bounce.OUT)
		.delay(0.20f)
		.repeatYoyo(-1, 0.5f)
		.start(manager);
	}

	public void Update() {
		manager.update(Gdx.graphics.getDeltaTime());
	}


	public static class TextureTweener implements TweenAccessor<TexPlusPos>
	{

		public static final int X = 0, Y = 1, XY = 2;


		/**
		 * Returns how many values were written, 1 or 2, and -1 for an unknown type.
		 */
		@Override public int getValues(TexPlusPos target, int tweenType, float[] returnValues)
		{

			switch (tweenType)
			{
				case X:
					returnValues[0] = target.x;
					return 1;
				case Y:
					returnValues[0] = target.y;
					return 1;
				case XY:
					returnValues[0] = target.x;
					returnValues[1] = target.y;
					return 2;
				default:
					return -1;
			}

		}


		@Override public void setValues(TexPlusPos target, int tweenType, float[] newValues)
		{

			switch (tweenType)
			{
				case X:
					target.setX(newValues[0]);
					break;
				case Y:
					target.setY(newValues[0]);
					break;
				case XY:
					target.setX(newValues[0]);
					target.setY(newValues[1]);
					break;
				default:
			}

		}

	}


	public static class TexPlusPos
	{
		public float x = 0; public float y = 0;

		public Texture tex;


		public TexPlusPos(Texture texture) {

			this.tex = texture;
		}


		public void setX(float x) { this.x = x; } public void setY(float y) { this.y = y; }
	}

}
