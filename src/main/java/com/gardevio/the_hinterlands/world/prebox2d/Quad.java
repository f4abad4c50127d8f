/*
 * Holds a square region of the world as a quadtree: the full constructor keeps splitting into four
 * equal children until each side is at most max_size, and leaf quads carry the foreground and
 * background material rectangles, items, trees and lights. Tile edits enter through
 * ChangeTileAtPoint, which either adds a single tile rect or splits the covering rect into
 * tile-sized pieces with ConvertRectIntoTileRects, edits one piece, then lets CombineRects merge
 * matching neighbours again. Light lists are updated alongside every add or removal. The static
 * width_smallest and height_smallest are shared by all instances and hold the size of the most
 * recently built leaf. The rect lists can also be cut into byte-bounded batches of network
 * objects.
 */
package com.gardevio.the_hinterlands.world.prebox2d;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Tiles;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.lighting.Light;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.world.ItemInWorld;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.kryo.Kryo;

import java.util.ArrayList;

public class Quad extends Rectangle2 {
	//constants:
	public static final byte TL=0,TR=1,BL=2,BR=3;
	
	/**
	 * Has no reader in this class.
	 */
	public static final byte BASE = -1;
	
	/**
	 * Column indexes into each designation row: column 0 holds depth, column 1 holds the corner.
	 */
	public static final byte index_corner=1,index_parents=0;
	
	public static int count=0;
	/**
	 * Split threshold: a quad wider or taller than this gets four children.
	 */
	public float max_size;
	/**
	 * Depth in the tree: 0 for a root, and each child built by FindChildren gets its parent's
	 * value plus one.
	 */
	public byte num_parents = 0;
	/**
	 * Index in the parent's children array (TL, TR, BL or BR).
	 */
	public byte corner = 0;
	
	/**
	 * Grid column and row of a leaf measured from the top parent in leaf-sized steps; stays -1 on
	 * quads that have children.
	 */
	public byte x_quad_pos_min = -1,y_quad_pos_min = -1;

	/**
	 * Static, so every instance sees the size of whichever leaf was constructed last.
	 */
	public static float width_smallest,height_smallest;
	
	public Quad parent;
	public Quad[] children;
	public ArrayList<RectangleMaterial> rects_fg,rects_bg;
	public ArrayList<ItemInWorld> items_world;
	public ArrayList<Tree> trees;
	public ArrayList<Light> lights,lights_bg;
	
	//byte[i][0]=depth
	//byte[i][1]=corner number
	public byte[][] designation;

	public Quad(){}

	/**
	 * eam has to be assigned before FindChildren runs, because each child is built with this
	 * quad's eam. The designation loop walks the parent chain from this quad upward. Example: a TR
	 * child of a root gives designation[0] = {0, root corner} and designation[1] = {1, 1}. A
	 * leaf's grid position is its offset from the top parent divided by the leaf size: with the
	 * top at x=0 and leaves 64 wide, a leaf at x=192 gets x_quad_pos_min 3. The byte cast wraps
	 * any value above 127.
	 */
	public Quad(float x,float y,float width,float height,float max_size,byte num_parents,byte corner,Quad parent,ExternalAssetManager eam){
		super(x,y,width,height);

		this.max_size = max_size;
		
		this.num_parents = num_parents;
		
		this.eam = eam;
		
		InitThingThatNeedToBeCleared();
		
		this.corner = corner;
		this.parent = parent;

		//filled from the end, so index 0 holds the top parent and the last index this quad
		designation = new byte[num_parents+1][2];
		Quad last = this;
		int count = 1;
		while(last != null){
			designation[designation.length-count][index_parents] = last.num_parents;
			designation[designation.length-count][index_corner] = last.corner;
			count ++;
			last = last.parent;
		}
		
		if(this.width > max_size || this.height > max_size){
			
			FindChildren(max_size);
		}else{
			width_smallest = width;
			height_smallest = height;
			
			Quad top = GetTopParent();
			x_quad_pos_min = (byte) (int) ((this.x - top.x)/width_smallest);//where x = lower left
			y_quad_pos_min = (byte) (int) ((this.y - top.y)/height_smallest);//where y = lower left
		}
	}
	
	/**
	 * Concatenates every designation row, root first, with no separator between the rows.
	 */
	public String Designation(){
		String get = "";
		for(int x=0;x<designation.length;x++){
			get += "num_parents: ";
			get += designation[x][index_parents];
			get += ", corner: ";
			get += designation[x][index_corner];
		}
		return get;
	}
	
	/**
	 * children.length/2 is 2, so each child is half as wide and half as tall. Indexes 0 and 2 keep
	 * the parent's x and indexes 1 and 3 are shifted by one child width. Indexes 0 and 1 keep the
	 * parent's y and 2 and 3 are shifted by one child height. Each child's constructor recurses
	 * until max_size is met.
	 */
	public void FindChildren(float max_size){
		children=new Quad[4];

		float width = this.width/(children.length/2);
		float height = this.height/(children.length/2);
		
		float c_x=0;
		float c_y=0;
		for(int x=0;x<children.length;x++){
			if(x == TL || x == BL){
				c_x=0;
			}else if(x == TR || x == BR){
				c_x=width*1;
			}
			
			if(x<children.length/2) c_y = 0;
			else c_y = height;
			
			children[x]=new Quad(this.x+c_x,y+c_y,width,height,max_size,(byte)(num_parents+1),(byte)x,this,eam);
		}
	}
	
	/**
	 * Adds every quad on the path whose bounds contain the point, each parent before its children;
	 * adds nothing when this quad misses the point.
	 */
	public void GetQuads(float x,float y,ArrayList<Quad> quads){
		boolean contains = contains(x,y);
		if(contains){
			quads.add(this);
			if(children!=null){
				for(int c=0;c<children.length;c++){
					children[c].GetQuads(x, y, quads);
				}
			}
		}
	}
	
	/**
	 * Descends to the leaf that contains the point. If more than one child reports containing it,
	 * the child with the highest index wins because found is overwritten. Returns null when the
	 * point is outside this quad.
	 */
	public Quad GetQuadSmallest(float x,float y){
		Quad found=null;
		boolean contains = contains(x,y);
		if(contains){
			if(children!=null){
				for(int c=0;c<children.length;c++){
					Quad smallest = children[c].GetQuadSmallest(x, y);
					if(smallest!=null) found=smallest;
				}
			}else found=this;
		}
		return found;
	}
	
	/**
	 * These four lookups return the first rect in list order that contains the point, or null or
	 * -1 when none does.
	 */
	public RectangleMaterial GetRectFGAtPoint(float x,float y){
		for(RectangleMaterial mat : rects_fg){
			if(mat.contains(x, y)){
				return mat;
			}
		}
		return null;
	}
	public RectangleMaterial GetRectBGAtPoint(float x,float y){
		for(RectangleMaterial mat : rects_bg){
			if(mat.contains(x, y)){
				return mat;
			}
		}
		return null;
	}
	public int GetRectFGIndexAtPoint(float x,float y){
		for(int i=0;i<rects_fg.size();i++){
			if(rects_fg.get(i).contains(x, y)){
				return i;
			}
		}
		return -1;
	}
	public int GetRectBGIndexAtPoint(float x,float y){
		for(int i=0;i<rects_bg.size();i++){
			if(rects_bg.get(i).contains(x, y)){
				return i;
			}
		}
		return -1;
	}
	public void ChangeTileInRectAtPoint(RectangleMaterial mat,float x,float y,Tiles.Tile_2015_30_04 tile){
		throw new RuntimeException("need to fill in the code to mine this rectangle at this point- splitting it into multiple peices");	
	}
	
	/**
	 * Resolves the tile id through eam and forwards to the overload that takes a tile.
	 */
	public void ChangeTileInRectAtPoint(RectangleMaterial mat,float x,float y,byte id,ExternalAssetManager eam){
		ChangeTileInRectAtPoint(mat,x,y,eam.GetTile(id));
	}

	/**
	 * Snaps the point to its tile's lower-left corner and appends one tile-sized rect with no
	 * occupancy check, then merges it into neighbouring rects of the same layer. The last
	 * constructor argument is true for foreground rects.
	 */
	public void ForceNewTileAtPoint(float x,float y,Tiles.Tile_2015_30_04 tile,boolean background){
		LOG.d("Quad: PlaceTileAtPoint: placing tile!!!");
		
		Vector2 lower_left = TheHinterLandsConstants.GetTileABSPosLowerLeft(x, y);
		
		if(!background){
			rects_fg.add(new RectangleMaterial(lower_left.x,lower_left.y,
					TheHinterLandsConstants.GetTileWidth(),TheHinterLandsConstants.GetTileHeight(),
					tile,!background));
			CombineRects(0);
		}else{
			rects_bg.add(new RectangleMaterial(lower_left.x,lower_left.y,
					TheHinterLandsConstants.GetTileWidth(),TheHinterLandsConstants.GetTileHeight(),
					tile,!background));
			CombineRects(1);
		}
	}

	/**
	 * Moves a tile to the other layer at this spot. Moving to background requires an empty
	 * background spot and a foreground tile not flagged FG_only. Moving to foreground only
	 * requires an empty foreground spot and a background tile. The source layer is first set to
	 * air with was_air true, so no background light is added for the cleared spot; the same tile
	 * is then placed in the target layer. Returns false when nothing moved.
	 */
	public Boolean ToggleTileAtPoint(float x,float y,Boolean background,ExternalAssetManager eam,GameInstance instance,boolean force){
		boolean moved = true;
		if(background){
			LOG.d("Quad: ToggleTileAtPoint: changing_to_BG!!!");
			if(GetRectBGIndexAtPoint(x,y) == -1){
				LOG.d("Quad: ToggleTileAtPoint: changing_to_BG2!!!");
				RectangleMaterial replace_with = GetRectFGAtPoint(x,y);
				if(replace_with != null && !replace_with.tile.FG_only){
					LOG.d("Quad: ToggleTileAtPoint: changing_to_BG3!!!");
					ChangeTileAtPoint(x,y,eam.GetAir(),!background,eam,instance,force,true);
					ForceNewTileAtPoint(x,y,replace_with.tile,background);
				}else {
					moved = false;
				}
			}else{
				moved = false;
			}
		}else if(GetRectFGIndexAtPoint(x,y) == -1){
			RectangleMaterial replace_with = GetRectBGAtPoint(x,y);
			if(replace_with != null){
				ChangeTileAtPoint(x,y,eam.GetAir(),!background,eam,instance,force,true);
				ForceNewTileAtPoint(x,y,replace_with.tile,background);
			}else {
				moved = false;
			}
		}else {
			moved = false;
		}
		return moved;
	}
	
	/**
	 * Two paths. When tile is not air and the layer is empty at the point, the tile is added:
	 * checked through AddTileAtPoint, or unconditionally when force is set. Otherwise, whether the
	 * tile is air or the spot is occupied, the covering rect is split into single tiles and the
	 * tile under the point is removed or retyped before merging again. tile_was starts as air and
	 * is overwritten by the split when a rect is found.
	 */
	public Tiles.TileChanged ChangeTileAtPoint(float x,float y,Tiles.Tile_2015_30_04 tile,Boolean background,
			ExternalAssetManager eam,GameInstance instance,boolean force,boolean was_air){
		Tiles.TileChanged tile_changed = new Tiles.TileChanged();
		tile_changed.tile_was = eam.GetAir();
		
		LOG.d("Quad: ChangeTileAtPoint: changing tile at point!!!");
		
		Vector2 lower_left = TheHinterLandsConstants.GetTileABSPosLowerLeft(x, y);

		boolean do_other = false;
		// Compares by reference here, while the removal path below compares tile ids.
		if(tile != eam.GetAir()){
			if(!background){
				if(GetRectFGIndexAtPoint(x,y) == -1){
					if(!force){
						tile_changed.changed = AddTileAtPoint(x, y, tile, background, eam, instance);
						if(tile_changed.changed){
							// Any lighting_type other than 0 adds a light at the tile, and any
							// type other than 1 removes the background light at that spot, since
							// the spot is no longer open.
							if(tile.lighting_type != 0){
								AddLight(lower_left.x, lower_left.y, tile.lighting_type);
							}
							if(tile.lighting_type != 1){
								RemoveBGLight(lower_left.x, lower_left.y);
							}
						}
					}else{
						ForceNewTileAtPoint(x,y,tile,background);
						tile_changed.changed = true;
						if(tile_changed.changed){
							if(tile.lighting_type != 0){
								AddLight(lower_left.x, lower_left.y, tile.lighting_type);
							}
							if(tile.lighting_type != 1){
								RemoveBGLight(lower_left.x, lower_left.y);
							}
						}
					}
					do_other = true;
				}
			}else{
				if(GetRectBGIndexAtPoint(x,y) == -1){
					if(!force){
						tile_changed.changed = AddTileAtPoint(x, y, tile, background, eam, instance);
						if(tile_changed.changed){
							if(tile.lighting_type != 0){
								AddLight(lower_left.x, lower_left.y, tile.lighting_type);
							}
							if(tile.lighting_type != 1){
								RemoveBGLight(lower_left.x, lower_left.y);
							}
						}
					}else{
						ForceNewTileAtPoint(x,y,tile,background);
						tile_changed.changed = true;
						if(tile_changed.changed){
							if(tile.lighting_type != 0){
								AddLight(lower_left.x, lower_left.y, tile.lighting_type);
							}
							if(tile.lighting_type != 1){
								RemoveBGLight(lower_left.x, lower_left.y);
							}
						}
					}
					do_other = true;
				}
			}
		}
		
		// Reached for air, or for a spot the layer already occupies; after
		// ConvertRectIntoTileRects the point is covered by a single-tile rect.
		if(!do_other){

			ConvertRectIntoTileRects(x,y,background,tile_changed);
			if(tile_changed.changed){
				int index;
				
				Tiles.Tile_2015_30_04 tile_original = null;
				if(!background){
					index = GetRectFGIndexAtPoint(x,y);
					tile_original = rects_fg.get(index).tile;
	
					if(tile.GetId() == eam.GetAir().GetId()){
						// The light is looked up by the rect's own corner, which after the split
						// equals the tile's lower-left corner.
						if(tile_original.lighting_type != 0){
							LOG.d("should be removing light on tile  at rect pos: " + rects_fg.get(index).x + ", " + rects_fg.get(index).y);
							RemoveLight(rects_fg.get(index).x, rects_fg.get(index).y);
						}
						rects_fg.remove(index);
						
						// A background light appears only when the spot ends up with neither layer
						// filled, the removal was not part of a toggle (was_air false), and the
						// removed tile was not of lighting_type 1.
						if(!was_air && GetRectBGAtPoint(x,y) == null && tile_original.lighting_type != 1){
							AddBGLight(lower_left.x, lower_left.y);
						}
					}else rects_fg.get(index).tile = tile;
					CombineRects(0);
				}else{
					index = GetRectBGIndexAtPoint(x,y);
					if(index != -1){
						tile_original = rects_bg.get(index).tile;
						if(tile.GetId() == eam.GetAir().GetId()){
							if(tile_original.lighting_type != 0){
								RemoveLight(rects_bg.get(index).x, rects_bg.get(index).y);
							}
							rects_bg.remove(index);
							
							if(!was_air && GetRectFGAtPoint(x,y) == null && tile_original.lighting_type != 1){
								AddBGLight(lower_left.x, lower_left.y);
							}
						}else rects_bg.get(index).tile = tile;
					}
					CombineRects(1);
				}
			}
		}
		
		return tile_changed;
	}

	/**
	 * Adds a tile only when the chosen layer is empty at the point; returns whether it was placed.
	 * In the foreground, tiles with collision_type -128 are tested against entities using a square
	 * inset by 1 on every side. Example: tile height 32 at lower-left (64,96) tests (65,97,30,30).
	 * A foreground torch is placed only if the biome's CheckTorchValid accepts it.
	 */
	public boolean AddTileAtPoint(float x,float y,Tiles.Tile_2015_30_04 tile,Boolean background,ExternalAssetManager eam,GameInstance instance){
		Boolean place_tile = true;
		boolean placed = false;
		
		if(!background){
			if(GetRectFGAtPoint(x,y) == null){
				//2x2 tiles must not overlap entities
				if(tile.collision_type == -128){
					Vector2 lower_left = TheHinterLandsConstants.GetTileABSPosLowerLeft(x, y);
					int ofset = 1;
					place_tile = instance.world.biome_current.RectCanBePlacedNoEntities(new Rectangle2(lower_left.x+ofset,lower_left.y+ofset,TheHinterLandsConstants.GetTileHeight()-(ofset*2),TheHinterLandsConstants.GetTileHeight()-(ofset*2)),instance);
				}
				
				if(place_tile){
					LOG.d("Quad: SetTile: going to place new rect! FG");
					if(tile.name.equals("torch")){
						placed = instance.world.biome_current.CheckTorchValid(x,y,this);
					}else placed = place_tile;
					if(placed){
						ForceNewTileAtPoint(x,y,tile,background);
					}
				}
			}
		}else{
			if(GetRectBGAtPoint(x,y) == null){
				if(place_tile){
					LOG.d("Quad: SetTile: going to place new rect! BG");
					//torches cannot be placed in the background
					if(tile.name.equals("torch")){
						placed = false;
					}else placed = place_tile;
					if(placed){
						ForceNewTileAtPoint(x,y,tile,background);
					}
				}
			}
		}
		
		return placed;
	}
	
	/**
	 * Removes the rect containing the point, records its tile through SetChanged, and re-adds it
	 * as tile-sized squares. Example: a 96x64 rect at (0,0) with 32-unit tiles becomes 3x2 = 6
	 * rects, at x 0, 32, 64 and y 0, 32. Partial tiles are dropped by the int casts. Both axes use
	 * GetTileWidth. No rect at the point leaves both the list and tile_changed untouched.
	 */
	public void ConvertRectIntoTileRects(float x,float y,boolean background,Tiles.TileChanged tile_changed){
		
		LOG.d("Quad: converting rect into tile rect");

		int index;
		float work_width;
		float work_height;
		int size;
		
		if(!background){
			index = GetRectFGIndexAtPoint(x,y);
			if(index != -1){
				RectangleMaterial mat = rects_fg.get(index);
				
				rects_fg.remove(index);
				
				tile_changed.SetChanged(mat.tile);
				
				size = TheHinterLandsConstants.GetTileWidth();
				work_width = mat.width/size;
				work_height = mat.height/size;
				for(int pos_x=0;pos_x<(int)work_width;pos_x++){
					for(int pos_y=0;pos_y<(int)work_height;pos_y++){
						rects_fg.add(new RectangleMaterial(mat.x+(pos_x*size),mat.y+(pos_y*size),size,size,
								mat.tile,!background));
					}
				}
			}
		}else{
			index = GetRectBGIndexAtPoint(x,y);
			if(index != -1){
				RectangleMaterial mat = rects_bg.get(index);
				
				rects_bg.remove(index);
				
				tile_changed.SetChanged(mat.tile);
				
				size = TheHinterLandsConstants.GetTileWidth();
				work_width = mat.width/size;
				work_height = mat.height/size;

				for(int pos_x=0;pos_x<(int)work_width;pos_x++){
					for(int pos_y=0;pos_y<(int)work_height;pos_y++){
						rects_bg.add(new RectangleMaterial(mat.x+(pos_x*size),mat.y+(pos_y*size),size,size,
								mat.tile,!background));
					}
				}
			}
		}
	}
	
	/**
	 * method 0 merges the foreground list and 1 the background list; any other value does nothing.
	 * Each merge removes an entry and shifts indexes, so the scan stops and restarts from the
	 * beginning until a full pass finds nothing. Rects merge only with the same tile id, touching
	 * edges and exactly equal float coordinates. Example: 32x32 rects at (0,0) and (0,32) become
	 * one 32x64 rect at (0,0).
	 */
	public void CombineRects(int method){
		int index_1,index_2;
		RectangleMaterial rect_major,rect_minor;
		Boolean repeat=true;
		Boolean val_true=true,val_false=false;
	
		if(method == 0){
			while(repeat){
				repeat=val_false;
				for(index_1=0;index_1<rects_fg.size() && !repeat;index_1++){
					rect_major=rects_fg.get(index_1);
					for(index_2=0;index_2<rects_fg.size() && !repeat;index_2++){
						if(index_1!=index_2){
							rect_minor=rects_fg.get(index_2);
							if(rect_major.tile.GetId() == rect_minor.tile.GetId()){
								// Foreground tiles with collision_type -126 skip the vertical
								// merge, though they can still merge side by side.
								if(rect_major.tile.collision_type != -126){
									//all flush, vertical stack:
									if(rect_major.width == rect_minor.width && rect_major.x == rect_minor.x){
										//minor above major:
										if(rect_major.y+rect_major.height == rect_minor.y){
											rect_major.ChangeHeight(rect_major.height+rect_minor.height);
											rects_fg.remove(index_2);
											repeat=val_true;
										}
										//minor below major:
										else if(rect_minor.y+rect_minor.height == rect_major.y){
											rect_minor.ChangeHeight(rect_minor.height+rect_major.height);
											rects_fg.remove(index_1);//removes this one, as minor is the one that remains;
											repeat=val_true;
										}
									}
								}
								//heght equal, horizontal stack:
								if(repeat == val_false){
									//heights equal, all flush
									if(rect_major.height == rect_minor.height && rect_major.y == rect_minor.y){
										//minor to right of major:
										if(rect_major.x+rect_major.width == rect_minor.x){
											rect_major.ChangeWidth(rect_major.width+rect_minor.width);
											rects_fg.remove(index_2);
											repeat=val_true;
										}
										//minor to left of major:
										else if(rect_minor.x+rect_minor.width == rect_major.x){
											rect_minor.ChangeWidth(rect_minor.width+rect_major.width);
											rects_fg.remove(index_1);//removes this one, as minor is the one that remains;
											repeat=val_true;
										}
									}
								}
							}
						}
					}
				}
			}
		}else if(method == 1){
			while(repeat){
				repeat=val_false;
				for(index_1=0;index_1<rects_bg.size() && !repeat;index_1++){
					rect_major=rects_bg.get(index_1);
					for(index_2=0;index_2<rects_bg.size() && !repeat;index_2++){
						if(index_1!=index_2){
							rect_minor=rects_bg.get(index_2);

							if(rect_major.tile.GetId() == rect_minor.tile.GetId()){
								//all flush, vertical stack:
								if(rect_major.width == rect_minor.width && rect_major.x == rect_minor.x){
									//minor above major:
									if(rect_major.y+rect_major.height == rect_minor.y){
										rect_major.ChangeHeight(rect_major.height+rect_minor.height);
										rects_bg.remove(index_2);
										repeat=val_true;
									}
									//minor below major:
									else if(rect_minor.y+rect_minor.height == rect_major.y){
										rect_minor.ChangeHeight(rect_minor.height+rect_major.height);
										rects_bg.remove(index_1);//removes this one, as minor is the one that remains;
										repeat=val_true;
									}
								}
								//heght equal, horizontal stack:
								if(repeat == val_false){
									//heights equal, all flush
									if(rect_major.height == rect_minor.height && rect_major.y == rect_minor.y){
										//minor to right of major:
										if(rect_major.x+rect_major.width == rect_minor.x){
											rect_major.ChangeWidth(rect_major.width+rect_minor.width);
											rects_bg.remove(index_2);
											repeat=val_true;
										}
										//minor to left of major:
										else if(rect_minor.x+rect_minor.width == rect_major.x){
											rect_minor.ChangeWidth(rect_minor.width+rect_major.width);
											rects_bg.remove(index_1);//removes this one, as minor is the one that remains;
											repeat=val_true;
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Collects leaves depth-first in child index order.
	 */
	public void GetSmallestQuads(ArrayList<Quad> list){
		if(children!=null){
			for(int x=0;x<children.length;x++){
				children[x].GetSmallestQuads(list);
			}
		}else list.add(this);
	}

	/**
	 * Walks parent links to the root; also works on a half-built tree, because it reads only
	 * parents.
	 */
	private Quad GetTopParent(){
		Quad upper = this;
		while(upper.parent != null){
			upper = upper.parent;
		}
		return upper;
	}
	
	/**
	 * Draws background rects first so foreground rects are painted over them.
	 */
	public void DrawRectsDebugSolid(SpriteBatch batch,TextureRegion texture,float scale_x,float scale_y,FontRef font){
		if(rects_bg != null){
			for(int index = 0; index < rects_bg.size();index++){
				rects_bg.get(index).DrawDebugSolid(batch, texture, scale_x, scale_y);
			}
		}
		if(rects_fg != null){
			for(int index = 0; index < rects_fg.size();index++){
				rects_fg.get(index).DrawDebugSolid(batch, texture, scale_x, scale_y);
			}
		}
	}

	/**
	 * Resets the batch color to opaque white afterwards so later draws are not tinted.
	 */
	public void DrawRectsDebugWireFrameBG(SpriteBatch batch,TextureRegion texture,float scale_x,float scale_y,FontRef font){
		batch.setColor(0.5f, 0.5f, 0.5f, 0.1f);
		if(rects_bg != null){
			for(int index = 0; index < rects_bg.size();index++){
				rects_bg.get(index).DrawDebugWireFrame(batch, texture, scale_x, scale_y);
			}
		}
		
		batch.setColor(1.0f,1.0f, 1.0f, 1.0f);
	}

	/**
	 * After the foreground rects, outlines this quad's own bounds in red, one pixel thick.
	 */
	public void DrawRectsDebugWireFrameFG(SpriteBatch batch,TextureRegion texture,float scale_x,float scale_y,FontRef font){
		batch.setColor(0, 0, 0, 0.5f);
		if(rects_fg != null){
			for(int index = 0; index < rects_fg.size();index++){
				rects_fg.get(index).DrawDebugWireFrame(batch, texture, scale_x, scale_y);
			}
		}
		
		//quads:

		batch.setColor(1, 0, 0, 0.5f);
		int thickness = 1;
		//bottom
		batch.draw(texture, (x * scale_x), (y * scale_y), (width * scale_x), thickness);
		//top
		batch.draw(texture, (x * scale_x), (y * scale_y) + (height * scale_y), (width * scale_x), thickness);
		//left side
		batch.draw(texture, (x * scale_x), (y * scale_y), thickness, (height * scale_y));
		//right side
		batch.draw(texture, ((x * scale_x)) + (width*scale_x), (y * scale_y), thickness, (height * scale_y));
		
		batch.setColor(1, 1, 1, 1);
	}
	
	/**
	 * Reads trees without a null check, so the lists from InitThingThatNeedToBeCleared must exist.
	 */
	public void DrawRectsDebugWireFrameTrees(SpriteBatch batch,TextureRegion texture){
		//trees:
		for(int i=0;i<trees.size();i++){
			trees.get(i).DrawDebugWireFrame(batch, texture);
		}
	}
	
	/**
	 * Draws only the rects that overlap camera and counts each one drawn into the shared
	 * rects_rendered.
	 */
	public void DrawRectsColor(SpriteBatch batch,TextureRegion texture,float scale_x,float scale_y,FontRef font,Rectangle2 camera){
		if(rects_bg != null){
			for(int index = 0; index < rects_bg.size();index++){
				if(camera.OverLapsAtAll(rects_bg.get(index))){
					rects_bg.get(index).DrawColor(batch,texture, scale_x, scale_y);
					rects_rendered ++;
				}
			}
		}
		if(rects_fg != null){
			for(int index = 0; index < rects_fg.size();index++){
				if(camera.OverLapsAtAll(rects_fg.get(index))){
					rects_fg.get(index).DrawColor(batch,texture, scale_x, scale_y);
					rects_rendered ++;
				}
			}
		}
	}
	
	/**
	 * Static tally shared by every quad; this class only increments it, so any per-frame reset is
	 * up to the caller.
	 */
	public static int rects_rendered;
	
	public void DrawRectsTextureBG(SpriteBatch batch,Rectangle2 camera,TextureRegion texture,float scale_x){
		DrawRectsTextureBG(batch, camera, texture, 0.0f, scale_x);
	}
	
	/**
	 * The camera is shifted left by off_set just for the overlap tests and then shifted back, so
	 * the passed camera is altered while the call runs. Example: off_set 100 with camera x 500
	 * culls as if x were 400.
	 */
	public void DrawRectsTextureBG(SpriteBatch batch,Rectangle2 camera,TextureRegion texture,float off_set,float scale_x){
		if(off_set != 0){
			camera.x -= off_set;
		}
		if(rects_bg != null){
			for(int index = 0; index < rects_bg.size();index++){
				if(camera.OverLapsAtAll(rects_bg.get(index))){
					rects_bg.get(index).DrawTexture(batch, texture, off_set, scale_x);
					rects_rendered ++;
				}
			}
		}
		if(off_set != 0){
			camera.x += off_set;
		}
	}

	public void DrawRectsTextureFG(SpriteBatch batch,Rectangle2 camera,TextureRegion texture,float scale_x){
		DrawRectsTextureFG(batch, camera, texture, 0.0f, scale_x);
	}
	
	/**
	 * Same temporary camera shift as the background version, applied to foreground rects.
	 */
	public void DrawRectsTextureFG(SpriteBatch batch,Rectangle2 camera,TextureRegion texture,float off_set,float scale_x){
		if(off_set != 0){
			camera.x -= off_set;
		}
		if(rects_fg != null){
			for(int index = 0; index < rects_fg.size();index++){
				if(camera.OverLapsAtAll(rects_fg.get(index))){
					rects_fg.get(index).DrawTexture(batch, texture, off_set, scale_x);
					rects_rendered ++;
				}
			}
		}
		if(off_set != 0){
			camera.x += off_set;
		}
	}

	
	/**
	 * Children are drawn first, so each ancestor's outline and label land on top. Depths 0 to 4
	 * each set their own color and font scale; deeper quads reuse whatever color and scale were
	 * last set on the batch and font.
	 */
	public void DrawDebugNoRects(SpriteBatch batch,TextureRegion texture,float scale_x,float scale_y,FontRef font){
		if(children!=null){
			for(int c = 0; c<children.length;c++){
				children[c].DrawDebugNoRects(batch, texture, scale_x, scale_y, font);
			}
		}
		
		int thickness = 1;
		//coloring
		// 0.. red
		// 1.. green
		// 2.. blue
		// 3.. yellow
		// 4.. teal
		if(num_parents == 0){
			batch.setColor(1f,0f,0f,0.5f);
		}else if(num_parents == 1){
			batch.setColor(0f,1f,0f,0.5f);
		}else if(num_parents == 2){
			batch.setColor(0f,0f,1f,0.5f);
		}else if(num_parents == 3){
			batch.setColor(1f,1f,0f,0.5f);
		}else if(num_parents == 4){
			batch.setColor(0f,1f,1f,0.5f);
		}
		
		//bottom
		batch.draw(texture, (x * scale_x), (y * scale_y), (width * scale_x), thickness);
		//top
		batch.draw(texture, (x * scale_x), (y * scale_y) + (height * scale_y), (width * scale_x), thickness);
		//left side
		batch.draw(texture, (x * scale_x), (y * scale_y), thickness, (height * scale_y));
		//right side
		batch.draw(texture, ((x * scale_x)) + (width*scale_x), (y * scale_y), thickness, (height * scale_y));
		
		if(num_parents == 0) font.setScale(4f);
		else if(num_parents == 1) font.setScale(2f);
		else if(num_parents == 2) font.setScale(1f);
		else if(num_parents == 3) font.setScale(0.8f);
		else if(num_parents == 4) font.setScale(0.5f);
		
		// Draws the depth number centred horizontally, with its baseline raised by 0.35 line
		// heights from the vertical middle. The scale is then reset to 1 for later text.
		font.draw(batch, num_parents+"", x * scale_x,(y*scale_y)+((height*0.5f)*scale_y)+(font.getLineHeight() * 0.35f), (width)*scale_x, Align.center);
		font.setScale(1f);

		batch.setColor(1f,1f,1f,1f);
	}

	public void DrawDebug(SpriteBatch batch,TextureRegion texture,float scale_x,float scale_y,FontRef font){
		DrawRectsDebugSolid(batch, texture, scale_x, scale_y, font);
		DrawDebugNoRects(batch, texture, scale_x, scale_y, font);
	}

	/**
	 * Estimate of 2 bytes plus one network rect size for each foreground and background rect.
	 */
	public int GetQuadSizeBytes(Kryo kryo,Object object){
		int get = 0;
		
		get += 2;
		
		get += RegisterClassesForKryo.RectangleMaterialNetwork.GetByteSize(kryo, object)*rects_fg.size();
		get += RegisterClassesForKryo.RectangleMaterialNetwork.GetByteSize(kryo, object)*rects_bg.size();
		
		return get;
	}

	/**
	 * Cuts the chosen layer into batches whose summed per-rect size stays within max_bytes,
	 * starting a new batch when the next rect would exceed it. Example: 20 bytes per rect, max 50
	 * and 5 rects give batches of 2, 2 and 1. An empty layer returns an empty outer list.
	 */
	public ArrayList<ArrayList<RegisterClassesForKryo.RectangleMaterialNetwork>> GetRectsUnderMaxSize(int max_bytes,Kryo kryo,Object object,boolean get_fg){
		ArrayList<ArrayList<RegisterClassesForKryo.RectangleMaterialNetwork>> lists = new ArrayList<ArrayList<RegisterClassesForKryo.RectangleMaterialNetwork>>();

		int count = RegisterClassesForKryo.RectangleMaterialNetwork.GetByteSize(kryo, object);
		int total = 0;
		
		ArrayList<RegisterClassesForKryo.RectangleMaterialNetwork> outgoing = new ArrayList<RegisterClassesForKryo.RectangleMaterialNetwork>();

		ArrayList<RectangleMaterial> compare = rects_fg;
		if(!get_fg){
			compare = rects_bg;
		}
		
		//split the rects into groups that each stay within max_bytes
		for(int i=0;i<compare.size();i++){
			if(total + count > max_bytes){
				lists.add(outgoing);
				outgoing = new ArrayList<RegisterClassesForKryo.RectangleMaterialNetwork>();
				total = 0;
			}

			total += count;
			
			outgoing.add(new RegisterClassesForKryo.RectangleMaterialNetwork(compare.get(i)));
		}

		if(outgoing.size() > 0){
			lists.add(outgoing);
		}
		
		return lists;
	}
	
	/**
	 * Matches on leaf grid position only; quads with children all keep -1,-1 and so match one
	 * another.
	 */
	public Boolean Equals(Quad quad){
		Boolean get_value = false;
		
		if(x_quad_pos_min == quad.x_quad_pos_min && 
		y_quad_pos_min == quad.y_quad_pos_min){
			get_value = true;
		}
		
		return get_value;
	}
	/**
	 * Compares the byte grid position against float coordinates.
	 */
	public Boolean Equals(float quad_x,float quad_y){
		Boolean get_value = false;
		
		if(x_quad_pos_min == quad_x && y_quad_pos_min == quad_y){
			get_value = true;
		}
		
		return get_value;
	}
	
	
	/**
	 * Set only by the full constructor and handed down to children; the other two constructors
	 * leave it null, and they also leave every list null.
	 */
	ExternalAssetManager eam;
	

	public Quad(Rectangle rectangle) {
		super(rectangle);
	}
	

	/**
	 * Becomes false after ClearQuadClientEnd; nothing in this class sets it back to true.
	 */
	public boolean initialized = true;
	
	/**
	 * Removes each item from the biome before clearing the item list. The lists are emptied in
	 * place rather than replaced, so outside references to them see the empty contents.
	 */
	public void ClearQuadClientEnd(Biome2016 b){
		//clear items from biome here!
		for(ItemInWorld item : items_world){
			b.ClearItemFromQuad(item);
		}
		
		rects_fg.clear();
		rects_bg.clear();
		items_world.clear();

		trees.clear();
		lights.clear();
		lights_bg.clear();

		initialized = false;
	}

	/**
	 * Replaces every content list with a new empty one, dropping whatever the quad held.
	 */
	public void InitThingThatNeedToBeCleared(){
		rects_fg = new ArrayList<RectangleMaterial>();
		rects_bg = new ArrayList<RectangleMaterial>();
		items_world = new ArrayList<ItemInWorld>();
		trees = new ArrayList<Tree>();
		lights = new ArrayList<Light>();
		lights_bg = new ArrayList<Light>();
	}
	
	/**
	 * Returns the first tree whose Equals accepts the tile coordinates, or null.
	 */
	public Tree GetTree(int tile_x,int tile_y){
		Tree get = null;
		
		for(int i=0;i<trees.size();i++){
			if(trees.get(i).Equals(tile_x, tile_y)){
				get = trees.get(i);
				break;
			}
		}
		
		return get;
	}
	
	//light things for quads
	public void AddLight(float x,float y,byte lighting_type){
		if(lighting_type != 1){
			Light light = new Light(new Rectangle2(x,y,Light.SIZE_TORCH,Light.SIZE_TORCH));
			light.SetAsTorch();
			
			if(lighting_type == 2){
				light.SetAsTorch();
			}else if(lighting_type == 3){
				light.SetAsLava();
			}

			lights.add(light);
		}
	}

	/**
	 * Uses a torch-sized square and lets SetCustom apply the given size and brightness.
	 */
	public void AddLightCustom(float x,float y,float size,float bright){
		Light light = new Light(new Rectangle2(x,y,Light.SIZE_TORCH,Light.SIZE_TORCH));
		light.SetCustom(size,bright);
		lights.add(light);
	}
	
	/**
	 * Removes only the first light whose corner exactly equals (x, y).
	 */
	public void RemoveLight(float x,float y){
		for(int i=0;i<lights.size();i++){
			if(lights.get(i).x == x && lights.get(i).y == y){
				lights.remove(i);
				break;
			}
		}
	}
	
	private void AddBGLight(float x,float y){
		Light light = new Light(new Rectangle2(x,y,Light.SIZE_BG,Light.SIZE_BG));
		lights_bg.add(light);
	}

	/**
	 * Searches from the end and removes at most one exactly matching background light.
	 */
	public void RemoveBGLight(float x,float y){
		for(int i=lights_bg.size()-1;i>-1;i--){
			if(lights_bg.get(i).x == x && lights_bg.get(i).y == y){
				LOG.d("Quad: RemoveBGLight: Removed BG lower left!!!");
				lights_bg.remove(i);
				break;
			}
		}
	}
	
	/**
	 * Samples every tile centre in the quad. Example: 32-unit tiles in a 64x64 quad at (0,0) test
	 * (16,16), (16,48), (48,16) and (48,48), and an open spot gets a light at its lower-left
	 * corner. Then every light-emitting foreground rect gets its lights. Existing lights are kept,
	 * so calling this again adds duplicates.
	 */
	public void FindAllLights(ExternalAssetManager eam,boolean add_bg_lights){
		LOG.d("Quad: FindAllLights for quad running!!! quad: " + x_quad_pos_min + ", " + y_quad_pos_min);
		
		if(add_bg_lights){
			float tile = TheHinterLandsConstants.GetTileHeight();
			float offset = tile*0.5f;
			
			float lets = Light.SIZE_BG;
			
			//every tile center with neither a FG nor a BG rect gets a BG light
			for(float pos_x=this.x+offset;pos_x<this.x+width;pos_x+=tile){
				for(float pos_y=this.y+offset;pos_y<this.y+height;pos_y+=tile){
					RectangleMaterial fg = GetRectFGAtPoint(pos_x,pos_y);
					RectangleMaterial bg = GetRectBGAtPoint(pos_x,pos_y);
					if(fg == null && bg == null){
						AddBGLight(pos_x-offset,pos_y-offset);
					}
				}
			}
		}
		
		ArrayList<RectangleMaterial> rects = rects_fg;

		for(int i=0;i<rects.size();i++){
			RectangleMaterial rect = rects.get(i);
			if(rects.get(i).tile.lighting_type != 0){
				AddTileLights(rect,rect.tile.lighting_type);
			}
		}
	}
	
	/**
	 * A 1x1 tile rect gets one light at its corner; larger rects get one light per tile cell,
	 * stepping by tile height on both axes.
	 */
	private void AddTileLights(RectangleMaterial rect,byte lighting_type){
		if(rect.tile_width == 1 && rect.tile_height == 1){
			AddLight(rect.x,rect.y,lighting_type);
		}else{
			for(float x=rect.x;x<rect.x+rect.width;x+=TheHinterLandsConstants.GetTileHeight()){
				for(float y=rect.y;y<rect.y+rect.height;y+=TheHinterLandsConstants.GetTileHeight()){
					AddLight(x, y, lighting_type);
				}
			}
		}
	}
	
}
