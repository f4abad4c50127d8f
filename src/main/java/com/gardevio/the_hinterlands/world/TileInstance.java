/*
 * Tracks the one tile or non-tile object being mined, its remaining health, and a crack overlay
 * that grows as health falls. SetTarget or SetTargetNotATile picks the target and resets damage,
 * Mine lowers health and updates percentage_gone, and FigureOutRenderCrack turns that fraction
 * into a texture region and a screen rectangle, both centered on the tile. tex_tile_crack is kept
 * from the first call that supplies it, so that call must pass a non-null texture before any crack
 * is computed.
 */
package com.gardevio.the_hinterlands.world;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Tiles;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class TileInstance {
	public Boolean not_tile;
	
	public Vector2Int tile_pos_in_chunk;
	public Vector2Int chunk_pos;
	
	public float x_pos;
	public float y_pos;
	
	
	
	public float render_x;
	public float render_y;
	public float render_width;
	public float render_height;
	
	public float region_x;
	public float region_y;
	public float region_width;
	public float region_height;
	
	public float percentage_gone;
	
	
	public Tiles.Tile_2015_30_04 tile; 

	public short health;
	public short health_max;
	public Boolean BG;
	public Boolean AIR;
	
	public TextureRegion  tex_tile_crack;
	
	ExternalAssetManager eam;
	
	public TileInstance(ExternalAssetManager eam){
		health = 0;
		health_max = 0; 
		BG = false;
		AIR = true;
		
		x_pos = 0;
		y_pos = 0;
		
		percentage_gone = 0.0f;
		not_tile = false;
		this.eam = eam;
		tile_pos_in_chunk = new Vector2Int(-1, -1);
		chunk_pos = new Vector2Int(-1, -1);
		tile = eam.GetAir();
	}
	/**
	 * A starting health above health_max becomes 1, and a negative one becomes 0. percentage_gone
	 * restarts at 0, so the crack starts at zero size.
	 */
	public void SetTargetNotATile(TextureRegion tex_tile_crack,float x, float y, short health_max, short health){
		if(this.tex_tile_crack == null)
			this.tex_tile_crack = tex_tile_crack;
		
		x_pos = x;
		y_pos = y;
		
		this.health = health;
		this.health_max = health_max; 
		tile_pos_in_chunk.x = -1;
		LOG.d("TileINstance1: health of item: " + health + ", out of max: " + health_max);
		
		if(this.health > health_max)
			this.health = 1;
		if(this.health < 0)  this.health = 0;

		percentage_gone = 0.0f;
		FigureOutRenderCrack();
		
		not_tile = true;
		AIR = true;
	}
	
	/**
	 * A null tile only moves the render position. Otherwise state resets only when the tile id,
	 * layer, chunk or tile position changed, so repeated calls on the same tile keep the damage
	 * already done. Both layers take tile.health.
	 */
	public void SetTarget(Tiles.Tile_2015_30_04 tile, int chunk_x, int chunk_y, int x_pos, int y_pos, boolean BG, float render_x, float render_y, TextureRegion tex_tile_crack){
		this.not_tile 				= false;
		
		if(this.tex_tile_crack == null)
			this.tex_tile_crack = tex_tile_crack;
		
		if(tile == null){
			this.x_pos = render_x;
			this.y_pos = render_y;
		}else 
		if(tile.GetId() != this.tile.GetId() 
				||  BG != this.BG || chunk_x != chunk_pos.x || chunk_y != chunk_pos.y  || 
				x_pos != tile_pos_in_chunk.x || y_pos != tile_pos_in_chunk.y){
			chunk_pos.x 				= chunk_x;
			chunk_pos.y 				= chunk_y;
			
			tile_pos_in_chunk.x 		= x_pos;
			tile_pos_in_chunk.y 		= y_pos;	
			
			this.x_pos 					= render_x;
			this.y_pos 					= render_y;
			
			this.tile 					= tile;
			this.BG 					= BG;
			
			if(BG == false)
				this.health =  tile.health;
			else 
				this.health = tile.health;
			this.health_max = this.health;

			percentage_gone = 0.0f;
			FigureOutRenderCrack();
		}
		
	}
	
	/**
	 * Example: health_max 100, health 100 and amount 30 give health 70 and percentage_gone 0.3.
	 * The float result is narrowed back to short. With health_max 0 the branch is skipped, so
	 * there is no division by zero.
	 */
	public void Mine(float amount){
		// the bottom tile row of the bottom chunk can't be mined
		if(chunk_pos.y != 0 || tile_pos_in_chunk.y != 0){
			health -= amount;	 
			
			if(health < 0)
				health = 0;
		}
		
		LOG.d("TileINstance: health of item: " + health + ", out of max: " + health_max);
		
		if(health < health_max){
			float tile_perc_left = (float)health / (float)health_max;
			percentage_gone = 1.0f - tile_perc_left;
			
			FigureOutRenderCrack();
		}
	}
	
	public void FigureOutRenderCrack(){
		region_x = tex_tile_crack.getRegionX();
		region_y = tex_tile_crack.getRegionY();
		region_width = tex_tile_crack.getRegionWidth();
		region_height = tex_tile_crack.getRegionHeight();
		
		region_width *= percentage_gone;
		region_height *= percentage_gone;
		
		// Shifting by half the lost size keeps the region centered. For example, a 32-wide region
		// at 0.5 becomes 16 wide and moves 8 to the right.
		region_x += tex_tile_crack.getRegionWidth() * 0.5f - region_width * 0.5f;
		region_y += tex_tile_crack.getRegionHeight() * 0.5f - region_height * 0.5f;
		
		render_x = x_pos;
		render_y = y_pos;
		// Tile height is used for both sides, so the on-screen crack is a square that scales with
		// percentage_gone.
		render_width = TheHinterLandsConstants.GetTileHeight()  * percentage_gone;
		render_height = TheHinterLandsConstants.GetTileHeight() * percentage_gone;

		render_x += TheHinterLandsConstants.GetTileHeight()  * 0.5f - render_width  * 0.5f;
		render_y += TheHinterLandsConstants.GetTileHeight() * 0.5f - render_height * 0.5f;
	}
}
