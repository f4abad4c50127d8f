package com.gardevio.the_hinterlands.tools;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Tiles;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.ItemInWorld;
import com.gardevio.the_hinterlands.world.Region;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import java.util.ArrayList;

public class ScreenHelpers {
	static Rectangle2[] screen_rects_persist;
	public static int CHUNKS_RENDERED = 0;
	public static int TILES_RENDERED = 0;
	public static Boolean DISABLE_CHUNK_RENDER = false;
	
	/**
	 * Splits the camera rectangle where it crosses a horizontal world edge, so the world wraps
	 * left to right. The result always has one element, or two if the rectangle sticks out past x
	 * = 0 or past WorldNew.WIDTH_PX. Only x is wrapped; y and height are copied unchanged.
	 */
	public static Rectangle2[] GetScreenRectWrapped(Rectangle2 screen_rect) {
		//are we at the edge of the world?
		if(screen_rect.x < 0) {
			// Left edge. With WIDTH_PX = 10000 and a rect at x = -100 of width 800, this gives [0,
			// 700 wide] and [9900, 100 wide]. Element 1 then never starts at 0 unless the overhang
			// equals the whole world width.
			float near_edge_x = screen_rect.x;
			near_edge_x*=-1;//make positive for later
			Rectangle2[] screen_rects = new Rectangle2[2];
			screen_rects[0] = new Rectangle2(0, screen_rect.y, screen_rect.width - near_edge_x , screen_rect.height);
			screen_rects[1] = new Rectangle2(WorldNew.WIDTH_PX - near_edge_x, screen_rect.y, near_edge_x, screen_rect.height);
			return screen_rects;
		}
		else {
			//are we at the right edge?
			if(screen_rect.x + screen_rect.width > WorldNew.WIDTH_PX) {
				// Right edge. With WIDTH_PX = 10000 and a rect at x = 9500 of width 800,
				// dist_offscreen is 300, giving [9500, 500 wide] and [0, 300 wide]. Callers detect
				// this case by element 1 having x == 0.
				float dist_offscreen = (screen_rect.x + screen_rect.width) - WorldNew.WIDTH_PX;
				Rectangle2[] screen_rects = new Rectangle2[2];
				screen_rects[0] = new Rectangle2(WorldNew.WIDTH_PX - (screen_rect.width - dist_offscreen), screen_rect.y, screen_rect.width - dist_offscreen ,screen_rect.height);
				screen_rects[1] = new Rectangle2(0, screen_rect.y, dist_offscreen, screen_rect.height);
				return screen_rects;
			}
			else {//we are not at the edge of the world
				return new Rectangle2[]{screen_rect};
			}
		}
	}
	
	/**
	 * Tests the chunk's pixel box against a single rectangle. Callers pass each wrapped rect in
	 * turn to catch chunks across the seam.
	 */
	public static Boolean ChunkOnScreen(Rectangle2 screen_rect, Chunk chunk) {
		Boolean is_on_screen = false;
	
		//Turn chunk into a box with screen pixels as units
		float chunk_x_left = ((chunk.x_pos_reg * Region.WIDTH_PIX) + (chunk.x_pos * Chunk.WIDTH_PIX));
		float chunk_y_bottom = ((chunk.y_pos_reg * Region.HEIGHT_PIX) + (chunk.y_pos * Chunk.HEIGHT_PIX));
		
		//Make chunk recrangle
		Rectangle2 chunk_rect = new Rectangle2(chunk_x_left, chunk_y_bottom, Chunk.WIDTH_PIX, Chunk.HEIGHT_PIX); 

		//does camera box interest with chunk box?
		is_on_screen = screen_rect.overlaps(chunk_rect);
		
		return is_on_screen;
	}
	
	public static Boolean ItemOnScreen(Rectangle2 screen_rect, ItemInWorld item) {
		Boolean is_on_screen = false;
		
		Rectangle2 item_rect = new Rectangle2(item.x, item.y, item.width, item.height); 
		is_on_screen = screen_rect.overlaps(item_rect);
		return is_on_screen;
	}
	
	/**
	 * Draws every loaded, visible chunk of a 2D grid. Null cells are skipped, and every row is
	 * assumed to be as long as row 0.
	 */
	public static void RenderChunks(SpriteBatch spriteBatch, Rectangle2 screen_rec, Chunk[][] chunks, ExternalAssetManager eam) {
		String chunks_rendered = "";
		for(int i = 0; i < chunks.length; i++) {
			for(int j = 0; j < chunks[0].length; j++) {
				if(chunks[i][j] != null) {
					Chunk chunk = chunks[i][j];
					int chunk_reg_x = chunk.x_pos_reg;
					short chunk_x = chunk.x_pos;
					int chunk_reg_y = chunk.y_pos_reg;
					short chunk_y = chunk.y_pos;
					
					if(! chunk.loaded) {
						LOG.d("SCREENHELPERS: not rendering chunk, because it is not loaded");
						continue;
					}
					
					// When the camera straddles an edge, a chunk is first tried against the main
					// part (element 0), then against the wrapped part (element 1).
					Rectangle2[] screen_rects = ScreenHelpers.GetScreenRectWrapped(screen_rec);
					Boolean chunk_on_screen = ChunkOnScreen(screen_rects[0], chunk); 
					
					if(! chunk_on_screen) {
						//if the player is at the edge of the world, then we might want to render the chunk at the wrapped position.  See if that is on screen
						if(screen_rects.length > 1) {
							chunk_on_screen = ChunkOnScreen(screen_rects[1], chunk);
							if(chunk_on_screen) {
								//if its on screen, we have some special render opperations to do.
								float offset = -1 * (float)WorldNew.WIDTH_PX;
								// x == 0 means the camera hangs off the right edge, so chunks at
								// the world's start must be drawn one world width to the right.
								// Otherwise the camera hangs off the left edge and far-right
								// chunks are shifted one world width to the left.
								if(screen_rects[1].x == (float)0.0) {
									offset = (float)WorldNew.WIDTH_PX;
								}
								 
								RenderChunk(spriteBatch, chunk, offset, screen_rects[1], eam);
							}
						}
					}
					else {
						RenderChunk(spriteBatch, chunk, 0, screen_rects[0], eam);
						chunks_rendered += chunk;
					}
				}
			}
		}
	}
	
	/**
	 * Outlines each loaded, visible chunk's collision rectangles with the same wrap test as the
	 * sprite passes.
	 */
	public static void RenderChunksDebug(ShapeRenderer sr, Rectangle2 screen_rec, ArrayList<Chunk> chunks) {
		for(int j = 0; j < chunks.size(); j++) {
			Chunk chunk = chunks.get(j);
			if(! chunk.loaded) {
				LOG.d("SCREENHELPERS: not rendering chunk, because it is not loaded");
				continue;
			}
			
			Rectangle2[] screen_rects = ScreenHelpers.GetScreenRectWrapped(screen_rec);
			Boolean chunk_on_screen = ChunkOnScreen(screen_rects[0], chunk); 
			
			if(! chunk_on_screen) {
				//if the player is at the edge of the world, then we might want to render the chunk at the wrapped position.  See if that is on screen
				if(screen_rects.length > 1) {
					chunk_on_screen = ChunkOnScreen(screen_rects[1], chunk);
					if(chunk_on_screen) {
						//if its on screen, we have some special render opperations to do.
						float offset = -1 * (float)WorldNew.WIDTH_PX;
						if(screen_rects[1].x == (float)0.0) {
							offset = (float)WorldNew.WIDTH_PX;
						}
						 
						RenderChunkDebug(sr, chunk, offset, screen_rects[1]);
					}
				}
			}
			else {
				RenderChunkDebug(sr, chunk, 0, screen_rects[0]);
			}
		}
	}
	/**
	 * Plain rectangles are drawn in the renderer's current colour, double-sided ones in red. The
	 * caller's colour is copied first and restored at the end, so it is unchanged afterwards.
	 */
	public static void RenderChunkDebug(ShapeRenderer sr, Chunk chunk, float offset, Rectangle2 screen_rect) {
		//x and y of chunk absolute values
		int chunk_loc_x_arr = chunk.GetABSLocX();
		int chunk_loc_y_arr = chunk.GetABSLocY();

		// x and y positions of the chunks in pixel values to be used when rendering
		int chunk_loc_x_px = chunk_loc_x_arr * Chunk.WIDTH_PIX;
		int chunk_loc_y_px = chunk_loc_y_arr * Chunk.HEIGHT_PIX;
		
		Color color = sr.getColor().cpy();
		if(chunk.rectangles != null) {
			for(int q = 0; q < chunk.rectangles.size(); q++) {
				sr.rect(chunk.rectangles.get(q).x,
						chunk.rectangles.get(q).y,
						chunk.rectangles.get(q).width,
						chunk.rectangles.get(q).height);
			}
		} 
		sr.setColor(1f, 0f, 0f, 1f);
		if(chunk.rectangles_double_sided != null) {
			for(int q = 0; q < chunk.rectangles_double_sided.size(); q++) {
				sr.rect(chunk.rectangles_double_sided.get(q).x,
						chunk.rectangles_double_sided.get(q).y,
						chunk.rectangles_double_sided.get(q).width,
						chunk.rectangles_double_sided.get(q).height);
			}
		} 
		
		sr.setColor(color);
	 }
	
	
	
	/**
	 * Outlines each item's hit area if the item overlaps either part of the wrapped camera rect.
	 */
	public static void RenderItemsDebug(ShapeRenderer sr, Rectangle2 screen_rec, ArrayList<ItemInWorld> items) {
		for(int j = 0; j < items.size(); j++) {
			ItemInWorld item = items.get(j);
			Rectangle2[] screen_rects = ScreenHelpers.GetScreenRectWrapped(screen_rec);
			Boolean item_on_screen = ItemOnScreen(screen_rects[0], item); 
			
			if(! item_on_screen) {
				//if the player is at the edge of the world, then we might want to render the item at the wrapped position.  See if that is on screen
				if(screen_rects.length > 1) {
					item_on_screen = ItemOnScreen(screen_rects[1], item);
					if(item_on_screen) {
						//if its on screen, we have some special render opperations to do.
						float offset = -1 * (float)WorldNew.WIDTH_PX;
						if(screen_rects[1].x == (float)0.0) {
							offset = (float)WorldNew.WIDTH_PX;
						}
						 
						RenderItemDebug(sr, item, offset, screen_rects[1]);
					}
				}
			}
			else {
				RenderItemDebug(sr, item, 0, screen_rects[0]);
			}
		}
	}
	/**
	 * Only collision types -128 and -126 are drawn; -126 is drawn in red. Any other type draws
	 * nothing. The caller's colour is restored afterwards.
	 */
	public static void RenderItemDebug(ShapeRenderer sr, ItemInWorld item, float offset, Rectangle2 screen_rect) {
		Color color = sr.getColor().cpy();
		
		//Draw the basic item with no special collision, then draw the special collision in red
		
		if(item.collision_type == -128) {
			sr.rect(item.rect_phys_hit_area.x,
					item.rect_phys_hit_area.y,
					item.rect_phys_hit_area.width,
					item.rect_phys_hit_area.height);
		}
		sr.setColor(1f, 0f, 0f, 1f);
		if(item.collision_type == -126) {
			sr.rect(item.rect_phys_hit_area.x,
					item.rect_phys_hit_area.y,
					item.rect_phys_hit_area.width,
					item.rect_phys_hit_area.height);
		}
		
		sr.setColor(color);
	}
	
	
	/**
	 * Background pass of the split renderer. It stores the wrapped screen rects in
	 * screen_rects_persist and the per-chunk on-screen flags in each chunk, and the foreground
	 * pass reads both. So it must run before RenderChunksNEWFG, with the same chunk list and
	 * camera, in each frame.
	 */
	public static void RenderChunksNEWBG(SpriteBatch spriteBatch, Rectangle2 screen_rec, ArrayList<Chunk> chunks, ExternalAssetManager eam) {

		screen_rects_persist = ScreenHelpers.GetScreenRectWrapped(screen_rec);
		for(int j = 0; j < chunks.size(); j++) {
			Chunk chunk = chunks.get(j);
			
			//here we are going to preform some special checks and operations on the chunk
			
			if(! chunk.loaded) {
				LOG.d("SCREENHELPERS: not rendering chunk, because it is not loaded");
				continue;
			}
			
			chunk.chunk_on_screen_rect0 = ChunkOnScreen(screen_rects_persist[0], chunk);
			
			if(! chunk.chunk_on_screen_rect0) {
				//if the player is at the edge of the world, then we might want to render the chunk at the wrapped position.  See if that is on screen
				if(screen_rects_persist.length > 1) {
					// The rect1 flag is only written when the chunk misses rect0. The foreground
					// pass only reads rect1 in that same case.
					chunk.chunk_on_screen_rect1 = ChunkOnScreen(screen_rects_persist[1], chunk);
					
					if(chunk.chunk_on_screen_rect1) {
						//if its on screen, we have some special render opperations to do.
						float offset = -1 * (float)WorldNew.WIDTH_PX;
						if(screen_rects_persist[1].x == (float)0.0) {
							offset = (float)WorldNew.WIDTH_PX;
						}
						 
						RenderChunkNEWBG(spriteBatch, chunk, offset, screen_rects_persist[1], eam);
					}
				}
			}
			else {
				RenderChunkNEWBG(spriteBatch, chunk, 0, screen_rects_persist[0], eam);
			}
		}
	}
	
	/**
	 * Unloaded chunks are skipped here as in the background pass, so they never read stale flags.
	 */
	public static void RenderChunksNEWFG(SpriteBatch spriteBatch, Rectangle2 screen_rec, ArrayList<Chunk> chunks, ExternalAssetManager eam) {

		// relies on the on-screen flags and screen rects set by RenderChunksNEWBG
		for(int j = 0; j < chunks.size(); j++) {
			Chunk chunk = chunks.get(j);
			
			if(! chunk.loaded) {
				LOG.d("SCREENHELPERS: not rendering chunk, because it is not loaded");
				continue;
			}
			
			
			if(! chunk.chunk_on_screen_rect0) {
				//if the player is at the edge of the world, then we might want to render the chunk at the wrapped position.  See if that is on screen
				if(screen_rects_persist.length > 1) {
					if(chunk.chunk_on_screen_rect1) {
						//if its on screen, we have some special render opperations to do.
						float offset = -1 * (float)WorldNew.WIDTH_PX;
						if(screen_rects_persist[1].x == (float)0.0) {
							offset = (float)WorldNew.WIDTH_PX;
						}
						 
						RenderChunkNEWFG(spriteBatch, chunk, offset, screen_rects_persist[1], eam);
					}
				}
			}
			else {
				RenderChunkNEWFG(spriteBatch, chunk, 0, screen_rects_persist[0], eam);
			}
		}
	}
	
	/**
	 * Also stores the chunk's render position in the chunk. RenderChunkNEWFG uses that position
	 * instead of computing its own, which is another reason the background pass goes first.
	 */
	public static void RenderChunkNEWBG(SpriteBatch spriteBatch, Chunk chunk, float offset_x, Rectangle2 screen_rec, ExternalAssetManager eam) {
		if(DISABLE_CHUNK_RENDER) {
			return;
		}
		
		if(! chunk.images_found) {
			return;
		}
		
		chunk.chunk_render_pos_x = ((chunk.x_pos_reg * Region.WIDTH_PIX) + (chunk.x_pos * Chunk.WIDTH_PIX));
		chunk.chunk_render_pos_y = ((chunk.y_pos_reg * Region.HEIGHT_PIX) + (chunk.y_pos * Chunk.HEIGHT_PIX));
		
		// Tiles are spaced GetTileHeight() apart but drawn one pixel larger, so neighbours overlap
		// by one pixel. Width uses the height too, so tiles are square.
		int tile_width = TheHinterLandsConstants.GetTileHeight() + 1;
		int tile_height = TheHinterLandsConstants.GetTileHeight() + 1;
		
		float t_x1, t_y1;
       // A chunk is handled as 22 by 22 tiles here.
       for (int x1 = 0; x1 < 22; x1++) {
	      for (int y1 = 0; y1 < 22; y1++) {
	    	  // Tile x and y are in pixel values.
	    	  	t_x1 = chunk.chunk_render_pos_x + (TheHinterLandsConstants.GetTileHeight() * x1);
	    	  	t_y1 = chunk.chunk_render_pos_y + (TheHinterLandsConstants.GetTileHeight() * y1);
	            
	    	  	// Per-tile culling against the rect this chunk matched. The tile test uses the
	    	  	// unshifted position, and the wrap offset is added only when drawing.
	    	  	if(t_x1 > (screen_rec.x + screen_rec.width))  { continue; }
	    	  	if(t_x1 + tile_width < screen_rec.x)          { continue; }
	    	  	if(t_y1 > (screen_rec.y + screen_rec.height)) { continue; }
	    	  	if(t_y1 + tile_height < screen_rec.y)         { continue; }
				
	            if(chunk.tiles_images_bg[x1][y1] == null) {
	                continue;
                }
                else {
                		//Only draw the background where the foreground tile
                		//is transparent or air, otherwise it would be covered
                		Tiles.Tile_2015_30_04 tile_fg = eam.GetTile(chunk.tiles[x1][y1]);
                		// Background tiles are drawn only under a transparent or air foreground
                		// tile; any other foreground tile hides them.
                		if(tile_fg.has_transparency || tile_fg.GetId() == eam.GetAir().GetId()) {
	                		try {
	                			Tiles.Tile_2015_30_04 tile_bg = eam.GetTile(chunk.tiles_bg[x1][y1]);
	                			
	                			if(tile_bg.color != null) {
		                			Color colorx = tile_bg.color.cpy();
		                			// Background tiles are shown at half brightness. A tile colour
		                			// of (0.8, 0.6, 0.4) becomes (0.4, 0.3, 0.2); alpha is kept.
		                			colorx.r = colorx.r * .5f;
		                			colorx.g = colorx.g * .5f;
		                			colorx.b = colorx.b * .5f;
		                			spriteBatch.setColor(colorx);
		            	            // The offset is cut to a whole number before it is added, so
		            	            // the wrap shift never adds a fraction of a pixel.
		            	            spriteBatch.draw(chunk.tiles_images_bg[x1][y1], (int) offset_x + t_x1, t_y1, tile_width, tile_height);
		            	        }
		            			else {
		            				spriteBatch.setColor(.5f, .5f, .5f, 1f); 
		            	            spriteBatch.draw(chunk.tiles_images_bg[x1][y1], (int) offset_x + t_x1, t_y1, tile_width, tile_height);
		            			}

	                			// Resets the batch tint, so later draws are not darkened.
	                			spriteBatch.setColor(1f, 1f, 1f, 1f);
		                	}
		                	catch(ArrayIndexOutOfBoundsException e) {
		                		e.printStackTrace();
		                		LOG.d("Error: ScreenHelpers: "
		                				+ " for some reason found a -1 some where some how!!! "
		                				+ "x1: " + x1 +", "
		                				+ "y1: " + y1);
		                		LOG.d("Error: ScreenHelpers: chunk.tiles_images_bg[x1][y1]: " + chunk.tiles_images_bg[x1][y1]);
		                		throw e;
		                	}
                		}
                	}
				
			}
			
		}
		
	}
	/**
	 * Foreground pass of the split renderer. It reads chunk_render_pos_x/y as set by
	 * RenderChunkNEWBG, and draws nothing if the background pass returned early for this chunk.
	 */
	public static void RenderChunkNEWFG(SpriteBatch spriteBatch, Chunk chunk, float offset_x, Rectangle2 screen_rec, ExternalAssetManager eam) {
		if(DISABLE_CHUNK_RENDER) {
			return;
		}
		
		if(! chunk.images_found) {
			return;
		}
		int tile_height = TheHinterLandsConstants.GetTileHeight() + 1;
		int tile_width = TheHinterLandsConstants.GetTileHeight() + 1;
		
		int t_x1, t_y2;
	       for (int x1 = 0; x1 < 22; x1++) {
			      // Rows are drawn from top index to bottom. Each lower tile's one-pixel overlap
			      // therefore lands on top of the row drawn before it.
			      for (int y1 = 21; y1 > -1; y1--) {
		    	  // Tile x and y are in pixel values.
		    	  	t_x1 = (int) (chunk.chunk_render_pos_x + (TheHinterLandsConstants.GetTileHeight() * x1));
		    	  	t_y2 = (int) (chunk.chunk_render_pos_y + (TheHinterLandsConstants.GetTileHeight() * y1));
		            
		    	  	if(t_x1 > (screen_rec.x + screen_rec.width))  { continue; }
		    	  	if(t_x1 + tile_width < screen_rec.x)          { continue; }
		    	  	if(t_y2 > screen_rec.y + screen_rec.height) { continue; }
		    	  	if(t_y2 + tile_height < screen_rec.y)         { continue; }
					
		            if(chunk.tiles_images[x1][y1] == null) {
		                continue;
	                }
	                else {
	                		if(chunk.tiles_images[x1][y1] != null) {
		                		Tiles.Tile_2015_30_04 tile = eam.GetTile(chunk.tiles[x1][y1]);
		                			if(tile.color != null) {
		                				// Tinted tiles reset the batch colour to white after
		                				// drawing; untinted tiles draw with the current colour,
		                				// which is white after any tinted draw.
		                				spriteBatch.setColor(tile.color);
		            	                spriteBatch.draw(chunk.tiles_images[x1][y1], (float) ( (int) offset_x + t_x1), t_y2, tile_width, tile_height);
		                				spriteBatch.setColor(1f, 1f, 1f, 1f);
		                			}
		                			else {
		                        		spriteBatch.draw(chunk.tiles_images[x1][y1], (float) ( (int) offset_x + t_x1), t_y2, tile_width, tile_height);
		                			}
		                	}
	                	}
					
				}
				
			}
			
		}

	/**
	 * The wrapped rects are computed once per call here, not once per chunk.
	 */
	public static void RenderChunks(SpriteBatch spriteBatch, Rectangle2 screen_rec, ArrayList<Chunk> chunks, ExternalAssetManager eam) {
		Rectangle2[] screen_rects = ScreenHelpers.GetScreenRectWrapped(screen_rec);
		
		for(int j = 0; j < chunks.size(); j++) {
			Chunk chunk = chunks.get(j);
			
			
			if(! chunk.loaded) {
				LOG.d("SCREENHELPERS: not rendering chunk, because it is not loaded");
				continue;
			}
			
			Boolean chunk_on_screen = ChunkOnScreen(screen_rects[0], chunk); 
			
			if(! chunk_on_screen) {
				//if the player is at the edge of the world, then we might want to render the chunk at the wrapped position.  See if that is on screen
				if(screen_rects.length > 1) {
					chunk_on_screen = ChunkOnScreen(screen_rects[1], chunk);
					if(chunk_on_screen) {
						//if its on screen, we have some special render opperations to do.
						float offset = -1 * (float)WorldNew.WIDTH_PX;
						if(screen_rects[1].x == (float)0.0) {
							offset = (float)WorldNew.WIDTH_PX;
						}
						 
						RenderChunk(spriteBatch, chunk, offset, screen_rects[1], eam);
					}
				}
			}
			else {
				RenderChunk(spriteBatch, chunk, 0, screen_rects[0], eam);
			}
		}
	}
	
	public static void RenderChunksLighting(SpriteBatch spriteBatch, Rectangle2 screen_rec, ArrayList<Chunk> chunks) {
		for(int j = 0; j < chunks.size(); j++) {
			Chunk chunk = chunks.get(j);
			int chunk_reg_x = chunk.x_pos_reg;
			short chunk_x = chunk.x_pos;
			int chunk_reg_y = chunk.y_pos_reg;
			short chunk_y = chunk.y_pos;
			if(! chunk.loaded) {
				LOG.d("SCREENHELPERS: not rendering chunk, because it is not loaded");
				continue;
			}
			
			Rectangle2[] screen_rects = ScreenHelpers.GetScreenRectWrapped(screen_rec);
			Boolean chunk_on_screen = ChunkOnScreen(screen_rects[0], chunk); 
			
			if(! chunk_on_screen) {
				//if the player is at the edge of the world, then we might want to render the chunk at the wrapped position.  See if that is on screen
				if(screen_rects.length > 1) {
					chunk_on_screen = ChunkOnScreen(screen_rects[1], chunk);
					if(chunk_on_screen) {
						//if its on screen, we have some special render opperations to do.
						float offset = -1 * (float)WorldNew.WIDTH_PX;
						if(screen_rects[1].x == (float)0.0) {
							offset = (float)WorldNew.WIDTH_PX;
						}
						 
						RenderChunkLighting(spriteBatch, chunk, offset, screen_rects[1]);
					}
				}
			}
			else {
				RenderChunkLighting(spriteBatch, chunk, 0, screen_rects[0]);
			}
		} 
	}
	
	/**
	 * CHUNKS_RENDERED counts every call that gets past the disable flag, even for chunks whose
	 * images are not found.
	 */
	public static void RenderChunk(SpriteBatch spriteBatch, Chunk chunk, float offset_x, Rectangle2 screen_rec, ExternalAssetManager eam) {
		if(DISABLE_CHUNK_RENDER) {
			return;
		}
		
		CHUNKS_RENDERED++;
		
		if(! chunk.images_found) {
			return;
		}
		
		// Background is drawn before the foreground tiles, so foreground tiles cover it.
		RenderChunkBG(spriteBatch, chunk, offset_x, screen_rec, eam);
		
		int chunk_loc_x_arr = chunk.GetABSLocX();
		int chunk_loc_y_arr = chunk.GetABSLocY();

		// x and y positions of the chunks in pixel values to be used when rendering
		int chunk_loc_x_px = chunk_loc_x_arr * Chunk.WIDTH_PIX;
		int chunk_loc_y_px = chunk_loc_y_arr * Chunk.HEIGHT_PIX;
		
		int t_x0, t_y1;
       for (int x = 0; x < 22; x++) {
	      for (int y = 21; y > -1; y--) {
	    	  // Tile x and y are in pixel values.
	    	  	t_x0 = TheHinterLandsConstants.GetTileHeight() * x + chunk_loc_x_px;
	    	  	t_y1 = TheHinterLandsConstants.GetTileHeight() * y + chunk_loc_y_px;
				
				
				int tile_width = TheHinterLandsConstants.GetTileHeight() + 1;
				int tile_height = TheHinterLandsConstants.GetTileHeight() + 1;
	    	  	
	            if(t_x0 > (screen_rec.x + screen_rec.width))  { continue; }
	            if(t_x0 + tile_width < screen_rec.x)          { continue; }
	            if(t_y1> (screen_rec.y + screen_rec.height))  { continue; }
	            if(t_y1 + tile_height < screen_rec.y)        { continue; }
	            
	            
	            if(chunk.tiles_images[x][y] == null) {
	                continue;
                    }
                else {
                	//skip tiles that are completely dark, unless lighting is disabled
                	if(chunk.tiles_lighting_final[x][y] != 0 || ! SavedGameData.lighting_enabled ) {
						{
							
		                			if(chunk.tiles_images[x][y] != null) {
		                				Tiles.Tile_2015_30_04 tile = eam.GetTile(chunk.tiles[x][y]);
		                				if(tile.color != null) {
		                					spriteBatch.setColor(tile.color);
		    	            	            spriteBatch.draw(chunk.tiles_images[x][y], (float) ( (int) offset_x + t_x0), t_y1, tile_width, tile_height);
		    	            	            spriteBatch.setColor(1f, 1f, 1f, 1f);
		                				}
		                				else {
		                					spriteBatch.draw(chunk.tiles_images[x][y], (float) ( (int) offset_x + t_x0), t_y1, tile_width, tile_height);
		                				}
		                			}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Draws background tiles at their exact tile size, with no one-pixel overlap, using the same
	 * lighting skip as the foreground.
	 */
	public static void RenderChunkBG(SpriteBatch spriteBatch, Chunk chunk, float offset_x, Rectangle2 screen_rec, ExternalAssetManager eam) {

		if(DISABLE_CHUNK_RENDER) {
			return;
		}
		
		float t_x0, t_y1;
       for (int x = 0; x < 22; x++) {
	      for (int y = 0; y < 22; y++) {
	    	  // Tile x and y are in pixel values.
	    	  	t_x0 = (chunk.x_pos_reg * Region.WIDTH_PIX + chunk.x_pos * Chunk.WIDTH_PIX) + TheHinterLandsConstants.GetTileHeight() * x;
	    	  	t_y1 = (chunk.y_pos_reg * Region.HEIGHT_PIX + chunk.y_pos * Chunk.HEIGHT_PIX) + TheHinterLandsConstants.GetTileHeight() * y;
				
				
				float tile_width = TheHinterLandsConstants.GetTileHeight();
				float tile_height = TheHinterLandsConstants.GetTileHeight();
	    	  	
	            if(t_x0 > (screen_rec.x + screen_rec.width))  { continue; }
	            if(t_x0 + tile_width < screen_rec.x)          { continue; }
	            if(t_y1> (screen_rec.y + screen_rec.height))  { continue; }
	            if(t_y1 + tile_height < screen_rec.y)        { continue; }
	            
	            if(chunk.tiles_lighting_final[x][y] != 0 || ! SavedGameData.lighting_enabled ) {
	            
	            			if(chunk.tiles_images_bg[x][y] != null) {
	            				try {
	            					Tiles.Tile_2015_30_04 tile = eam.GetTile(chunk.tiles_bg[x][y]);
		            				if(tile.color != null) {
		            					spriteBatch.setColor(tile.color);
		    	            	        spriteBatch.draw(chunk.tiles_images_bg[x][y], (int) offset_x + t_x0, t_y1, tile_width, tile_height);
		    	            	        spriteBatch.setColor(1f, 1f, 1f, 1f);
		            				}
		            				else {
		            					spriteBatch.draw(chunk.tiles_images_bg[x][y], (int) offset_x + t_x0, t_y1, tile_width, tile_height);
		            	            }
	            				}
			                	catch(ArrayIndexOutOfBoundsException e) {
			                		e.printStackTrace();
			                		LOG.d("Error: ScreenHelpers: "
			                				+ " for some reason found a -1 some where some how!!! "
			                				+ "x1: " + x +", "
			                				+ "y1: " + y);
			                		LOG.d("Error: ScreenHelpers: chunk.tiles_images_bg[x1][y1]: " + chunk.tiles_images_bg[x][y]);
			                		int i = 1 / 0;
			                	}
	                        }
					}
	            }
	        }
}
/**
 * Draws the water, lava and wood platform overlays of each loaded, visible chunk, with the same
 * wrap logic.
 */
public static void RenderChunksFG(SpriteBatch spriteBatch, Rectangle2 screen_rec, ArrayList<Chunk> chunks) {
	for(int j = 0; j < chunks.size(); j++) {
		Chunk chunk = chunks.get(j);
		int chunk_reg_x = chunk.x_pos_reg;
		short chunk_x = chunk.x_pos;
		int chunk_reg_y = chunk.y_pos_reg;
		short chunk_y = chunk.y_pos;
		
		if(! chunk.loaded) {
			LOG.d("SCREENHELPERS: not rendering chunk, because it is not loaded");
			continue;
		}
		
		Rectangle2[] screen_rects = ScreenHelpers.GetScreenRectWrapped(screen_rec);
		Boolean chunk_on_screen = ChunkOnScreen(screen_rects[0], chunk); 
		
		if(! chunk_on_screen) {
			//if the player is at the edge of the world, then we might want to render the chunk at the wrapped position.  See if that is on screen
			if(screen_rects.length > 1) {
				chunk_on_screen = ChunkOnScreen(screen_rects[1], chunk);
				if(chunk_on_screen) {
					//if its on screen, we have some special render opperations to do.
					float offset = -1 * (float)WorldNew.WIDTH_PX;
					if(screen_rects[1].x == (float)0.0) {
						offset = (float)WorldNew.WIDTH_PX;
					}
					 
					RenderChunkFG(spriteBatch, chunk, offset, screen_rects[1]);
				}
			}
		}
		else {
			RenderChunkFG(spriteBatch, chunk, 0, screen_rects[0]);
		}
	}
}

/**
 * Overlay positions are used as stored, with only the wrap offset added on x. This counts toward
 * CHUNKS_RENDERED like RenderChunk.
 */
public static void RenderChunkFG(SpriteBatch sb, Chunk chunk, float offset_x, Rectangle2 screen_rec) {
	
	CHUNKS_RENDERED++;
	if(! chunk.images_found) {
		return;
	}
	
	int chunk_loc_x_arr = chunk.GetABSLocX();
	int chunk_loc_y_arr = chunk.GetABSLocY();

	// x and y positions of the chunks in pixel values to be used when rendering
	int chunk_loc_x_px = chunk_loc_x_arr * Chunk.WIDTH_PIX;
	int chunk_loc_y_px = chunk_loc_y_arr * Chunk.HEIGHT_PIX;
	
	// If any overlay list index goes out of range, the rest of this chunk's overlays are skipped
	// for the frame instead of throwing.
	try {
		for(int i = 0; i < chunk.FG_water_pos.size(); i++) {
			sb.draw(chunk.tex_water, 	offset_x + chunk.FG_water_pos.get(i).x, 		chunk.FG_water_pos.get(i).y, 		TheHinterLandsConstants.GetTileHeight(), TheHinterLandsConstants.GetTileHeight());
		}
		
		for(int i = 0; i < chunk.FG_lava_pos.size(); i++) {
			sb.draw(chunk.tex_lava, 	offset_x + chunk.FG_lava_pos.get(i).x, 		chunk.FG_lava_pos.get(i).y, 		TheHinterLandsConstants.GetTileHeight(), TheHinterLandsConstants.GetTileHeight());
		}
		
		for(int i = 0; i < chunk.FG_wood_platforms.size(); i++) {
			sb.draw(chunk.tex_wood_platform, 	offset_x + chunk.FG_wood_platforms.get(i).x, 		chunk.FG_wood_platforms.get(i).y, 		TheHinterLandsConstants.GetTileHeight(), TheHinterLandsConstants.GetTileHeight());
		}
		
		
	}
	catch (IndexOutOfBoundsException ioob) {
		return;
	}
}

public static void RenderChunkLighting(SpriteBatch sb, Chunk chunk, float offset_x, Rectangle2 screen_rec) {
}
	
}
