package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;

public class PlayerNew extends EntityNew {
    // Armor Placement/Equip spots.
    public static byte ARMOR_NONE;
    public static byte ARMOR_HEAD;
    public static byte ARMOR_NECK;
    public static byte ARMOR_CHEST;
    public static byte ARMOR_SHOULDERS;
    public static byte ARMOR_HANDS;
    public static byte ARMOR_WAIST;
    public static byte ARMOR_LEGS;
    public static byte ARMOR_FEET;
    public static byte ARMOR_RING1;
    public static byte ARMOR_RING2;
    public static byte ARMOR_MAIN_HAND;
    public static byte ARMOR_OFF_HAND;
    public static byte ARMOR_BOTH_HANDS; // special value returned when putting something in both hands.
    public static byte ARMOR_EITHER_HANDS;
    public static byte ARMOR_RANGED;
    public static byte ARMOR_PICK;
    public static byte ARMOR_AXE;
    public static byte ARMOR_HAMMER;
    public static byte ARMOR_HEAD_VAN;
    public static byte ARMOR_CHEST_VAN;
    public static byte ARMOR_SHOULDERS_VAN;
    public static byte ARMOR_HANDS_VAN;
    public static byte ARMOR_LEGS_VAN;
    public static byte ARMOR_FEET_VAN;
    public static byte ARMOR_AMMO;
    public static byte ARMOR_BACK;

    ExternalAssetManager eam;

    public Items.Item_2015_30_04 head_equipped;
    public Items.Item_2015_30_04 head_vanity;
    public Items.Item_2015_30_04 neck_equipped;
    public Items.Item_2015_30_04 chest_equipped;
    public Items.Item_2015_30_04 chest_vanity;
    public Items.Item_2015_30_04 back_equipped;
    public Items.Item_2015_30_04 shoulders_equipped;
    public Items.Item_2015_30_04 shoulders_vanity;
    public Items.Item_2015_30_04 waist_equipped;
    public Items.Item_2015_30_04 legs_equipped;
    public Items.Item_2015_30_04 legs_vanity;
    public Items.Item_2015_30_04 feet_equipped;
    public Items.Item_2015_30_04 feet_vanity;
    public Items.Item_2015_30_04 hands_equipped;
    public Items.Item_2015_30_04 hands_vanity;
    public Items.Item_2015_30_04 ring1_equipped;
    public Items.Item_2015_30_04 ring2_equipped;
    public Items.Item_2015_30_04 mainhand_equipped;
    public Items.Item_2015_30_04 offhand_equipped;
    public Items.Item_2015_30_04 pick_equipped;
    public Items.Item_2015_30_04 axe_equipped;
    public Items.Item_2015_30_04 hammer_equipped;
    public Items.Item_2015_30_04 ranged_equipped;
    public Items.Item_2015_30_04 ammo_equipped;


    private Items.Item_2015_30_04 item_held;


    /**
     * Puts item into the slot picked by pos, or by its type or hand type, and returns the ARMOR_*
     * code of the slot that changed, ARMOR_BOTH_HANDS when both hands changed, or ARMOR_NONE when
     * the slot already held the same id. item and eam must not be null.
     */
    public Byte ArmorEquipByPlayerPosID(Items.Item_2015_30_04 item, byte pos) {
        Byte changed = ARMOR_NONE;
        LOG.d("PlayerNew: ArmorEquip: looking at item: " + item.name + ", in pos: " + pos + ", armor changed thus far: " + changed);

        // The "nothing" item is matched by id and only becomes the held item; no equip slot is
        // written and the result stays ARMOR_NONE.
        if (item.id == eam.GetItemNothing().id) {
            SetItemHeld(item);
        } else if (pos == ARMOR_HEAD) {
            if (head_equipped != null) {
                if (head_equipped.id != item.id) {
                    changed = ARMOR_HEAD;
                    head_equipped = item;
                }
            } else {
                changed = ARMOR_HEAD;
                head_equipped = item;
            }
        } else if (pos == ARMOR_HEAD_VAN) {
            LOG.d("PlayerNew: ArmorEquip: armor pos == ARMOR_HEAD_VAN");
            if (head_vanity != null) {
                if (head_vanity.id != item.id) {
                    changed = ARMOR_HEAD_VAN;
                    head_vanity = item;
                    LOG.d("PlayerNew: ArmorEquip: armor head vanity changed, now: " + head_vanity);
                }
            } else {
                changed = ARMOR_HEAD_VAN;
                head_vanity = item;
                LOG.d("PlayerNew: ArmorEquip: armor head vanity changed, now: " + head_vanity);
            }
        } else if (pos == ARMOR_CHEST) {
            if (chest_equipped != null) {
                if (chest_equipped.id != item.id) {
                    changed = ARMOR_CHEST;
                    chest_equipped = item;
                }
            } else {
                changed = ARMOR_CHEST;
                chest_equipped = item;
            }
        } else if (pos == ARMOR_CHEST_VAN) {
            if (chest_vanity != null) {
                if (chest_vanity.id != item.id) {
                    changed = ARMOR_CHEST_VAN;
                    chest_vanity = item;
                }
            } else {
                changed = ARMOR_CHEST_VAN;
                chest_vanity = item;
            }
        } else if (pos == ARMOR_BACK) {
            if (back_equipped != null) {
                if (back_equipped.id != item.id) {
                    changed = ARMOR_BACK;
                    back_equipped = item;
                }
            } else {
                changed = ARMOR_BACK;
                back_equipped = item;
            }
        } else if (pos == ARMOR_LEGS) {
            if (legs_equipped != null) {
                if (legs_equipped.id != item.id) {
                    changed = ARMOR_LEGS;
                    legs_equipped = item;
                }
            } else {
                changed = ARMOR_LEGS;
                legs_equipped = item;
            }
        } else if (pos == ARMOR_LEGS_VAN) {
            if (legs_vanity != null) {
                if (legs_vanity.id != item.id) {
                    changed = ARMOR_LEGS_VAN;
                    legs_vanity = item;
                }
            } else {
                changed = ARMOR_LEGS_VAN;
                legs_vanity = item;
            }
        } else if (pos == ARMOR_FEET) {
            if (feet_equipped != null) {
                if (feet_equipped.id != item.id) {
                    changed = ARMOR_FEET;
                    feet_equipped = item;
                }
            } else {
                changed = ARMOR_FEET;
                feet_equipped = item;
            }
        } else if (pos == ARMOR_FEET_VAN) {
            if (feet_vanity != null) {
                if (feet_vanity.id != item.id) {
                    changed = ARMOR_FEET_VAN;
                    feet_vanity = item;
                }
            } else {
                changed = ARMOR_FEET_VAN;
                feet_vanity = item;
            }
        } else if (pos == ARMOR_HANDS) {
            if (hands_equipped != null) {
                if (hands_equipped.id != item.id) {
                    changed = ARMOR_HANDS;
                    hands_equipped = item;
                }
            } else {
                changed = ARMOR_HANDS;
                hands_equipped = item;
            }
        } else if (pos == ARMOR_HANDS_VAN) {
            if (hands_vanity != null) {
                if (hands_vanity.id != item.id) {
                    changed = ARMOR_HANDS_VAN;
                    hands_vanity = item;
                }
            } else {
                changed = ARMOR_HANDS_VAN;
                hands_vanity = item;
            }
        } else if (pos == ARMOR_NECK) {
            if (neck_equipped != null) {
                if (neck_equipped.id != item.id) {
                    changed = ARMOR_NECK;
                    neck_equipped = item;
                }
            } else {
                changed = ARMOR_NECK;
                neck_equipped = item;
            }
        } else if (pos == ARMOR_RING1) {
            if (ring1_equipped != null) {
                if (ring1_equipped.id != item.id) {
                    changed = ARMOR_RING1;
                }
            } else {
                changed = ARMOR_RING1;
            }
            // Unlike the slots above, the ring, shoulder and waist slots are assigned even when
            // the id is unchanged, so an item with the same id still replaces the stored object.
            ring1_equipped = item;
        } else if (pos == ARMOR_RING2) {
            // Either ring slot reports ARMOR_RING1 when it changes.
            if (ring2_equipped != null) {
                if (ring2_equipped.id != item.id) {
                    changed = ARMOR_RING1;
                }
            } else {
                changed = ARMOR_RING1;
            }
            ring2_equipped = item;
        } else if (pos == ARMOR_SHOULDERS) {
            if (shoulders_equipped != null) {
                if (shoulders_equipped.id != item.id) {
                    changed = ARMOR_SHOULDERS;
                }
            } else {
                changed = ARMOR_SHOULDERS;
            }
            shoulders_equipped = item;
        } else if (pos == ARMOR_SHOULDERS_VAN) {
            if (shoulders_vanity != null) {
                if (shoulders_vanity.id != item.id) {
                    changed = ARMOR_SHOULDERS_VAN;
                }
            } else {
                changed = ARMOR_SHOULDERS_VAN;
            }
            shoulders_vanity = item;
        } else if (pos == ARMOR_WAIST) {
            if (waist_equipped != null) {
                if (waist_equipped.id != item.id) {
                    changed = ARMOR_WAIST;
                }
            } else {
                changed = ARMOR_WAIST;
            }
            waist_equipped = item;
        } else if (pos == ARMOR_MAIN_HAND && item.hand_equipped == Items.HANDS_NONE) {
            if (mainhand_equipped != null) {
                if (mainhand_equipped.id != item.id) {
                    changed = ARMOR_MAIN_HAND;
                }
            } else {
                changed = ARMOR_MAIN_HAND;
            }
            mainhand_equipped = item;
            item_held = item;
        } else if (pos == ARMOR_OFF_HAND & item.hand_equipped == Items.HANDS_NONE) {
            if (offhand_equipped != null) {
                if (offhand_equipped.id != item.id) {
                    changed = ARMOR_OFF_HAND;
                }
            } else {
                changed = ARMOR_OFF_HAND;
            }
            offhand_equipped = item;
            item_held = item;
        }  else if (item.type.byteValue() == Items.PICK) {
            LOG.d("playernew: looking at item type pick: my_char.pick_equipped: " + pick_equipped);
            if (pick_equipped != null){
                if (pick_equipped.id != item.id) {
                    changed = ARMOR_PICK;
                }
            } else {
                changed = ARMOR_PICK;
            }
            pick_equipped = item;
            item_held = item;
        } else if (item.type.byteValue() == Items.AXE) {
            if (axe_equipped != null){
                if (axe_equipped.id != item.id) {
                    changed = ARMOR_AXE;
                }
            } else {
                changed = ARMOR_AXE;
            }
            axe_equipped = item;
            item_held = item;
        } else if (item.type.byteValue() == Items.HAMMER) {
            if (hammer_equipped != null){
                if (hammer_equipped.id != item.id) {
                    changed = ARMOR_HAMMER;
                }
            } else {
                changed = ARMOR_HAMMER;
            }
            hammer_equipped = item;
            item_held = item;
        } else if (item.type.byteValue() == Items.RANGED) {
            if (ranged_equipped != null){
                if (ranged_equipped.id != item.id) {
                    changed = ARMOR_RANGED;
                }
            } else {
                changed = ARMOR_RANGED;
            }
            ranged_equipped = item;
            item_held = item;
        } else if (item.type.byteValue() == Items.AMMO) {
            if (ammo_equipped != null){
                if (ammo_equipped.id != item.id) {
                    changed = ARMOR_AMMO;
                }
            } else {
                changed = ARMOR_AMMO;
            }
            // Ammo does not become the held item.
            ammo_equipped = item;
        } else if (item.hand_equipped == Items.HANDS_MAIN) {
            LOG.d("PlayerNew: ArmorEquipByPlayerPosID: Changing out hands main!!! offhand: " + offhand_equipped);
            if (mainhand_equipped != null) {
                if (mainhand_equipped.id != item.id) {
                    changed = ARMOR_MAIN_HAND;
                }
            } else {
                changed = ARMOR_MAIN_HAND;
            }

            // small quality of life thing: If an item is equipped in both hands,
            //  then when you equip something with the hand equip type of HANDS_MAIN,
            //  the offhand should be cleared.
            if (offhand_equipped != null) {
                // The off hand holds a HANDS_BOTH item only when a both-hands item was equipped,
                // since that branch writes the same item into both slots; clearing it here stops
                // the old both-hands item staying in the off hand.
                if (offhand_equipped.hand_equipped == Items.HANDS_BOTH) {
                    offhand_equipped = eam.GetItemNothing();
                    // if something else hasnt changed OTHER than both, then return ARMOR_BOTH
                    if (changed == ARMOR_MAIN_HAND) {
                        changed = ARMOR_BOTH_HANDS;
                    }
                    // something ELSE handled by off hand has already or will be changed
                    else {
                        changed = ARMOR_OFF_HAND;
                    }
                }
            }
            mainhand_equipped = item;
            item_held = item;
        } else if (item.hand_equipped == Items.HANDS_OFFHAND) {
            if (offhand_equipped != null) {
                if (offhand_equipped.id != item.id) {
                    changed = ARMOR_OFF_HAND;
                }
            } else {
                changed = ARMOR_OFF_HAND;
            }
            // small quality of life thing: If an item is equipped in both hands,
            //  then when you equip something with the hand equip type of HANDS_OFFHAND,
            //  the mainhand should be cleared.
            if (mainhand_equipped != null) {
                // Mirror of the main-hand case: a HANDS_BOTH item in the main hand is replaced
                // with the "nothing" item so the new off-hand item does not sit beside it.
                if (mainhand_equipped.hand_equipped == Items.HANDS_BOTH) {
                    mainhand_equipped = eam.GetItemNothing();
                    // if something else hasnt changed OTHER than both, then return ARMOR_BOTH
                    if (changed == ARMOR_OFF_HAND) {
                        changed = ARMOR_BOTH_HANDS;
                    }
                    // something ELSE handled by main hand has already or will be changed
                    else {
                        changed = ARMOR_MAIN_HAND;
                    }
                }
            }
            offhand_equipped = item;
            item_held = item;
        } else if (item.hand_equipped == Items.HANDS_EITHER) {
            LOG.d("PlayerNew: ArmorEquipByPlayerPosID: Trying to equip into hands either!!! armor_pos: " + pos);

            if (pos == ARMOR_MAIN_HAND) {
                if (mainhand_equipped != null) {
                    if (mainhand_equipped.id != item.id) {
                        changed = ARMOR_MAIN_HAND;
                        mainhand_equipped = item;
                    }
                } else {
                    changed = ARMOR_MAIN_HAND;
                    mainhand_equipped = item;
                }
                // A both-hands item in the other slot is cleared here even when the hand itself
                // did not change, so the result is ARMOR_BOTH_HANDS whenever that clearing
                // happens, overriding ARMOR_MAIN_HAND or ARMOR_NONE.
                if (offhand_equipped != null) {
                    if (offhand_equipped.hand_equipped == Items.HANDS_BOTH) {
                        offhand_equipped = eam.GetItemNothing();
                        changed = ARMOR_BOTH_HANDS;
                    }
                }
            } else if (pos == ARMOR_OFF_HAND) {
                if (offhand_equipped != null) {
                    if (offhand_equipped.id != item.id) {
                        changed = ARMOR_OFF_HAND;
                        offhand_equipped = item;
                    }
                } else {
                    changed = ARMOR_OFF_HAND;
                    offhand_equipped = item;
                }
                if (mainhand_equipped != null) {
                    if (mainhand_equipped.hand_equipped == Items.HANDS_BOTH) {
                        mainhand_equipped = eam.GetItemNothing();
                        changed = ARMOR_BOTH_HANDS;
                    }
                }
            } else if (pos == ARMOR_EITHER_HANDS) {
                if (mainhand_equipped != null) {
                    if (mainhand_equipped.id != item.id) {
                        changed = ARMOR_MAIN_HAND;
                        mainhand_equipped = item;
                    }
                } else {
                    changed = ARMOR_MAIN_HAND;
                    mainhand_equipped = item;
                }
                if (offhand_equipped != null) {
                    if (offhand_equipped.hand_equipped == Items.HANDS_BOTH) {
                        offhand_equipped = eam.GetItemNothing();
                        changed = ARMOR_BOTH_HANDS;
                    }
                }
            }
            // item_held is set for every HANDS_EITHER pos, including one that touched no hand
            // slot.
            item_held = item;
        } else if (item.hand_equipped == Items.HANDS_BOTH) {
            LOG.d("PlayerNew: Equipping thing on both hands!!!!");
            // Only the off hand is compared, so changed stays ARMOR_NONE when the off hand already
            // holds this item, even if the main hand holds something else; both slots are
            // overwritten either way.
            if (offhand_equipped != null) {
                if (offhand_equipped.id != item.id) {
                    changed = ARMOR_BOTH_HANDS;
                }
            } else {
                changed = ARMOR_BOTH_HANDS;
            }
            offhand_equipped = item;
            mainhand_equipped = item;
            item_held = item;
        }


        // Runs after every equip attempt, including no-change and held-only cases, so light
        // follows the current equipment.
        UpdateLight();

        LOG.d("PlayerNew: ArmorEquip: done looking at item: " + item.name + ", in pos: " + pos + ", armor changed thus far: " + changed);
        return changed;
    }

    /**
     * Clears item from the slot given by its armor_equip_spot, else by its hand type, else ammo,
     * but only when that slot holds the same id; returns the cleared slot's code or ARMOR_NONE.
     * hand matters only for HANDS_EITHER items. Cleared slots become null, not the "nothing" item
     * that equip uses.
     */
    public Byte ArmorOoItemAlreadyEquippedSoRemove(Items.Item_2015_30_04 item, int hand) {
        Byte removed = ARMOR_NONE;
        LOG.d("PlayerNew: ArmorOoItemAlreadyEquippedSoRemove: item: " + item.name + ", type: " + item.type);


        // Armor spots are read from item.armor_equip_spot and compared with the Items constants,
        // not this class's positions; an item whose spot matches none of these falls through to
        // the hand checks.
        if (item.armor_equip_spot.byteValue() == Items.ARMOR_HEAD) {
            if (head_equipped != null) {
                if (head_equipped.id == item.id) {
                    removed = ARMOR_HEAD;
                    head_equipped = null;
                }
            }
        } else if (item.armor_equip_spot.byteValue() == Items.ARMOR_CHEST) {
            if (chest_equipped != null) {
                if (chest_equipped.id == item.id) {
                    removed = ARMOR_CHEST;
                    chest_equipped = null;
                }
            }
        } else if (item.armor_equip_spot.byteValue() == Items.ARMOR_BACK) {
            if (back_equipped != null) {
                if (back_equipped.id == item.id) {
                    removed = ARMOR_BACK;
                    back_equipped = null;
                }
            }
        } else if (item.armor_equip_spot.byteValue() == Items.ARMOR_LEGS) {
            if (legs_equipped != null) {
                if (legs_equipped.id == item.id) {
                    removed = ARMOR_LEGS;
                    legs_equipped = null;
                }
            }
        } else if (item.armor_equip_spot.byteValue() == Items.ARMOR_FEET) {
            if (feet_equipped != null) {
                if (feet_equipped.id == item.id) {
                    removed = ARMOR_FEET;
                    feet_equipped = null;
                }
            }
        } else if (item.armor_equip_spot.byteValue() == Items.ARMOR_HANDS) {
            if (hands_equipped != null) {
                if (hands_equipped.id == item.id) {
                    removed = ARMOR_HANDS;
                    hands_equipped = null;
                }
            }
        } else if (item.armor_equip_spot.byteValue() == Items.ARMOR_NECK) {
            if (neck_equipped != null) {
                if (neck_equipped.id == item.id) {
                    removed = ARMOR_NECK;
                    neck_equipped = null;
                }
            }
        } else if (item.armor_equip_spot.byteValue() == Items.ARMOR_RING) {
            // the ring may sit in either ring slot
            if (ring1_equipped != null && ring1_equipped.id == item.id) {
                removed = ARMOR_RING1;
                ring1_equipped = null;
            } else if (ring2_equipped != null) {
                if (ring2_equipped.id == item.id) {
                    removed = ARMOR_RING2;
                    ring2_equipped = null;
                }
            }
        } else if (item.armor_equip_spot.byteValue() == Items.ARMOR_SHOULDERS) {
            if (shoulders_equipped != null) {
                if (shoulders_equipped.id == item.id) {
                    removed = ARMOR_SHOULDERS;
                    shoulders_equipped = null;
                }
            }
        } else if (item.armor_equip_spot.byteValue() == Items.ARMOR_WAIST) {
            if (waist_equipped != null) {
                if (waist_equipped.id == item.id) {
                    removed = ARMOR_WAIST;
                    waist_equipped = null;
                }
            }
        } else if (item.hand_equipped == Items.HANDS_MAIN) {
            if (mainhand_equipped != null) {
                if (mainhand_equipped.id == item.id) {
                    removed = ARMOR_MAIN_HAND;
                    mainhand_equipped = null;
                }
            }
        } else if (item.hand_equipped == Items.HANDS_OFFHAND) {
            if (offhand_equipped != null) {
                if (offhand_equipped.id == item.id) {
                    removed = ARMOR_OFF_HAND;
                    offhand_equipped = null;
                }
            }
        } else if (item.hand_equipped == Items.HANDS_EITHER) {
            // hand 0: clear the item from both hands
            if (hand == 0) {
                if (mainhand_equipped != null) {
                    if (mainhand_equipped.id == item.id) {
                        removed = ARMOR_MAIN_HAND;
                        mainhand_equipped = null;
                    }
                }
                if (offhand_equipped != null) {
                    if (offhand_equipped.id == item.id) {
                        removed = ARMOR_OFF_HAND;
                        offhand_equipped = null;
                    }
                }
            }
            // hand 1: clear the item from one hand only, main hand first
            else if (hand == 1) {
                if (mainhand_equipped != null && mainhand_equipped.id == item.id) {
                    removed = ARMOR_MAIN_HAND;
                    mainhand_equipped = null;
                }
                else if (offhand_equipped != null) {
                    if (offhand_equipped.id == item.id) {
                        removed = ARMOR_OFF_HAND;
                        offhand_equipped = null;
                    }
                }
            }
        } else if (item.hand_equipped == Items.HANDS_BOTH) {
            // Both slots are checked separately; when both held the item the result is
            // ARMOR_OFF_HAND, not ARMOR_BOTH_HANDS.
            if (mainhand_equipped != null) {
                if (mainhand_equipped.id == item.id) {
                    removed = ARMOR_MAIN_HAND;
                    mainhand_equipped = null;
                }
            }
            if (offhand_equipped != null) {
                if (offhand_equipped.id == item.id) {
                    removed = ARMOR_OFF_HAND;
                    offhand_equipped = null;
                }
            }
        } else if (item.type.byteValue() == Items.AMMO) {
            if (ammo_equipped != null) {
                if (ammo_equipped.id == item.id) {
                    removed = ARMOR_AMMO;
                    ammo_equipped = null;
                }
            }
        }

        UpdateLight(); // ALWAYS call this


        return removed;
    }
}
