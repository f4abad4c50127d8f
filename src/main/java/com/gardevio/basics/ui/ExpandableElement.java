package com.gardevio.basics.ui;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

import java.util.ArrayList;

/**
 * Header element whose expandable children slide down from under it when opened and tuck back to y
 * 0 when closed.
 */
public class ExpandableElement extends UIElement {

	ArrayList<UIElement> elements_expandable;//this represents the child UIElements
	TweenManager manager;
	ArrayList<Float> open_pos;//y positions when open of expandabled elements
	TweenCallback tween_callback;
	public Boolean open = false;

	public float padding = 0, total_height = 0;//should be equal to dims of self if closed but you will need this outside this class

	public ExpandableElement() {
		super();
	}

	public ExpandableElement( float x_in, float y_in, float width_in, float height_in ) {
		super( x_in, y_in, width_in, height_in );
	}

	public ExpandableElement( float x_in, float y_in, float width_in, float height_in, NinePatch nine_patch_in ) {
		super( x_in, y_in, width_in, height_in, nine_patch_in );
	}

	public ExpandableElement( float x_in, float y_in, float width_in, float height_in, TextureRegion tex_in ) {
		super( x_in, y_in, width_in, height_in, tex_in );
	}

	public ExpandableElement( float x_in, float y_in, TextureRegion tex_in ) {
		super( x_in, y_in, tex_in );
	}

	public ExpandableElement( Rectangle rect_in ) {
		super( rect_in );
	}

	@Override
	public void BasicSetup() {
		super.BasicSetup();
		this.elements_expandable = new ArrayList<UIElement>();
		this.open_pos = new ArrayList<Float>();
		this.manager = new TweenManager();
		// The tween type 2 used in Open and Close is read by the accessor registered here for
		// Rectangle2.
		Tween.registerAccessor( Rectangle2.class, new Rectangle2.Rectangle2TweenAccessor() );

		// Fires only from Close tweens, since only those set user data and this callback; Open
		// tweens leave items visible.
		this.tween_callback = new TweenCallback() {

			@Override
			public void onEvent( int type, BaseTween<?> source ) {
				if( type == TweenCallback.COMPLETE ) {
					//turn off tweened element since it's finished
					//this saves from calculations during render and update
					( ( UIElement ) source.getUserData() ).visible = false;
				}
			}
		};

		// Starts equal to the header height because no children are expanded yet.
		this.total_height = this.height;
		this.type = EXPANDABLE;
	}

	public void AddExpandableElements( UIElement element_in ) {
		super.add( element_in );

		//calculate position while closed in relation to this object
		float pos_y = -( element_in.height + this.padding );
		for( int i = 0; i < this.elements_expandable.size(); i++ )
			pos_y += -( this.elements_expandable.get( i ).height + this.padding );

		element_in.y = pos_y;
		this.elements_expandable.add( element_in );

		// open_pos stays index-aligned with elements_expandable; Open reads both by the same
		// index.
		this.open_pos.add( pos_y );

		//if closed, tuck it under this element and hide it until opened
		if( !this.open ) {
			// The open position is already stored, so the child can be parked at 0 until Open
			// tweens it out.
			element_in.y = 0;
			element_in.visible = false;
		}
	}

	@Override
	public void Render( SpriteBatch b, float delta_in, float offset_x_in, float offset_y_in, CameraAdvanced camera_in ) {
		if( !this.visible ) {
			return;
		}

		if( this.camera_custom != null ) {
			b.setProjectionMatrix( this.camera_custom.camera.combined );
		}

		float calculated_x = this.x + offset_x_in;
		float calculated_y = this.y + offset_y_in;

		//TODO: need a boolean in mass for doing full element or just base or the expandable ones
		for( int i = 0; i < this.elements.size(); i++ ) {
			this.elements.get( i ).Render( b, delta_in, calculated_x, calculated_y, camera_in );
			this.elements.get( i ).RenderText( b, delta_in, calculated_x, calculated_y, camera_in );
		}

		if( this.selected_ui != null ) {
			this.selected_ui.visible = this.selected;
		}

		//draw tex
		if( this.tex != null ) {
			b.setColor( this.color );

			//if color when down...display different
			if( this.color_down != null && this.down && this.enabled ) {
				b.setColor( this.color_down );
			}

			if( this.down_scaled_rect != null && this.down && this.enabled ) {
				//draw differently if scaled drawing for down state
				b.draw( this.tex, calculated_x + this.down_scaled_rect.x, calculated_y + this.down_scaled_rect.y, this.down_scaled_rect.width, this.down_scaled_rect.height );
			}
			else {
				if( this.rotates ) {
					//draw rotated
					b.draw( this.tex, calculated_x, calculated_y, this.originX, this.originY, this.width, this.height, 1, 1, this.angle );
				}
				else {
					if( this.orientation == Orientation.UP )
						b.draw( this.tex, calculated_x, calculated_y, this.width, this.height );

					else if( this.orientation == Orientation.DOWN )
						b.draw( this.tex, calculated_x, calculated_y + this.height, this.width, -this.height );

					else if( this.orientation == Orientation.LEFT )
						b.draw( this.tex, calculated_x + this.width, calculated_y, 0, 0, this.height, this.width, 1, 1, 90 );

					else if( this.orientation == Orientation.RIGHT )
						b.draw( this.tex, calculated_x, calculated_y + this.height, 0, 0, this.height, this.width, 1, 1, -90 );
				}
			}
		}

		if( this.nine_patch != null ) {
			b.setColor( this.color );

			//if color when down...display different
			if( this.color_down != null && this.down && this.enabled ) {
				b.setColor( this.color_down );
			}

			if( this.down_scaled_rect != null && this.down && this.enabled ) {
				//draw differently if scaled drawing for down state
				this.nine_patch.draw( b, calculated_x + this.down_scaled_rect.x, calculated_y + this.down_scaled_rect.y, this.down_scaled_rect.width, this.down_scaled_rect.height );
			}
			else {
				//nine patches are not rotated for LEFT and RIGHT
				if( this.orientation == Orientation.UP )
					this.nine_patch.draw( b, calculated_x, calculated_y, this.width, this.height );

				else if( this.orientation == Orientation.DOWN )
					this.nine_patch.draw( b, calculated_x, calculated_y + this.height, this.width, -this.height );

				else if( this.orientation == Orientation.LEFT )
					this.nine_patch.draw( b, calculated_x, calculated_y, this.width, this.height );

				else if( this.orientation == Orientation.RIGHT )
					this.nine_patch.draw( b, calculated_x, calculated_y, this.width, this.height );
			}
		}

		//returns color to white to keep everything else rendering as normal
		b.setColor( 1, 1, 1, 1 );

		//turns off custom camera if set
		if( this.camera_custom != null )
			b.setProjectionMatrix( camera_in.camera.combined );

		//if render is turned off, don't do anything
		if( !this.visible )
			return;

		float text_x = this.x + offset_x_in;
		float text_y = this.y + offset_y_in;

		//draws text
		if( this.textfield != null ) {
			//if color text down set, change text color when down
			if( this.color_text_down != null ) {
				if( this.down ) {
					this.textfield.color = this.color_text_down;

					if( this.down_scaled_rect != null && this.enabled ) {
						float scale = this.textfield.font_scale;
						// The font scale is changed only for this draw and put back right after,
						// because the textfield keeps it between frames.
						this.textfield.font_scale *= this.down_scale;
						LOG.d( "font scaled when down!!!" );
						this.textfield.RenderText( b, delta_in, text_x + this.down_offset_x, text_y + this.down_offset_y, camera_in );

						this.textfield.font_scale = scale;
					}
					else {
						this.textfield.RenderText( b, delta_in, text_x + this.down_offset_x, text_y + this.down_offset_y, camera_in );
					}
				}
				else {
					this.textfield.color = this.color_text;
					this.textfield.RenderText( b, delta_in, text_x, text_y, camera_in );
				}
			}
			else {
				//down scale and down not defined, just draw normal font scale
				if( this.down_scaled_rect != null && this.enabled && this.down ) {
					float scale = this.textfield.font_scale;
					this.textfield.font_scale *= this.down_scale;

					this.textfield.RenderText( b, delta_in, text_x, text_y, camera_in );

					this.textfield.font_scale = scale;
				}
				else {
					this.textfield.RenderText( b, delta_in, text_x, text_y, camera_in );
				}
			}
		}
	}

	/**
	 * Left empty so the text is not drawn twice; Render draws it after the textures.
	 */
	@Override
	public void RenderText( SpriteBatch b, float delta_in, float offset_x_in, float offset_y_in, CameraAdvanced camera_in ) {
		//text of this element is drawn from Render instead
	}

	@Override
	public void Update( KeyboardAdvanced keyboard_in, CameraAdvanced camera_in, float delta_in, float offset_x_in, float offset_y_in ) {
		super.Update( keyboard_in, camera_in, delta_in, offset_x_in, offset_y_in );

		// Tweens only advance here, so positions stay still if Update is not called.
		this.manager.update( delta_in );

		//fill in dims_changed while tweening since objects below need to be repositioned
		this.dims_changed = false;
		if( this.manager.getRunningTweensCount() != 0 ) {
			// Takes the last child as the lowest one; with no children and a tween running this
			// would throw. Height 40 with last child at -70 gives 110.
			float height_temp = this.height - this.elements_expandable.get( this.elements_expandable.size() - 1 ).y;
			if( height_temp != this.total_height ) {
				this.dims_changed = true;
			}

			this.total_height = height_temp;
		}
	}

	public void OnClicked() {
		// Toggles first, so Open or Close runs for the new state.
		this.open = !this.open;

		if( this.open )
			Open();
		else
			Close();
	}

	public void Open() {
		this.open = true;

		//tween to open pos
		for( int i = 0; i < this.elements_expandable.size(); i++ ) {
			//if open, then make sure to display them
			this.elements_expandable.get( i ).visible = true;

			this.manager.killTarget( this.elements_expandable.get( i ) );
			Tween.to( this.elements_expandable.get( i ), 2, .25f )
					.target( this.open_pos.get( i ) )
					.start( this.manager );
		}
	}

	public void Close() {
		this.open = false;

		//tween to closed post (which is always 0 for y)
		for( int i = 0; i < this.elements_expandable.size(); i++ ) {
			// Tweens run from wherever the items are now, so a close during an opening animation
			// reverses from the current spot.
			Tween.to( this.elements_expandable.get( i ), 2, .25f )
					.target( 0 )
					.start( this.manager ).setUserData( this.elements_expandable.get( i ) )
					.setCallback( this.tween_callback );
		}
	}

	/**
	 * Closes without animation, so no completion callback is needed to hide the items.
	 */
	public void CloseQuick() {
		this.open = false;

		//jump straight to closed pos (which is always 0 for y)
		for( int i = 0; i < this.elements_expandable.size(); i++ ) {
			//closed, so hide them
			this.elements_expandable.get( i ).visible = false;
			this.elements_expandable.get( i ).y = 0;
		}
	}

	//returns real total height or just based box height
	@Override
	public float GetHeight() {
		float height = this.height;

		if( this.elements_expandable.size() > 0 ) {
			// The last child's y is at or below 0, so subtracting it adds the expanded span to the
			// header height.
			height = this.height - this.elements_expandable.get( this.elements_expandable.size() - 1 ).y;
		}

		return height;
	}

	//returns real total y or just based box y
	@Override
	public float GetY() {
		float y = this.y;

		if( this.elements_expandable.size() > 0 ) {
			// Bottom edge of the whole block: the header y moved down by the lowest child's
			// offset.
			y = this.y + this.elements_expandable.get( this.elements_expandable.size() - 1 ).y;
		}

		return y;
	}
}
