/*
 * Builds ItemStacks for configured buttons, including player heads textured from a Base64 texture
 * string. createItem checks the material and sets damage value, name, lore and optional glow. For
 * a head it then passes the texture to createHead, which puts a GameProfile from makeProfile into
 * the SkullMeta through reflection. The reflected method or field is looked up on first use and
 * kept in static fields shared by all later heads.
 */
package com.velvonor.EnderChestVault.Utils;

import com.velvonor.EnderChestVault.ConfigSettings;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemsUt {

	/**
	 * One shared instance: getEmptyItem returns this same object each time, so a change made by
	 * one caller shows up for every later caller.
	 */
	private static ItemStack emptyItem = new ItemStack(Material.PAPER);
	static {
		// The enchantment makes the paper glow; unlike in createItem, its listing is not hidden.
		emptyItem.addUnsafeEnchantment(Enchantment.DURABILITY, 1);
		ItemMeta meta = emptyItem.getItemMeta();
		meta.setDisplayName(ChatColor.GREEN + "Empty");
		emptyItem.setItemMeta(meta);
	}

	public static ItemStack getEmptyItem() {
		return emptyItem;
	}

	/**
	 * Material.getMaterial matches the exact enum name; unknown names and AIR both give null after
	 * a console message.
	 */
	private static Material getMaterial(String id, String material) {
		Material mat = Material.getMaterial(material);
		if (mat == null || mat == Material.AIR) {
			System.out.println("Invalid material: " + material + " for button: " + id + ". Skipping...");
			return null;
		}
		return mat;
	}

	public static ItemStack createItem(String id, String material, String materialData, String name, List<String> lore, boolean hasGlow, String base64) {
		Material mat = getMaterial(id, material);
		if (mat == null) {
			return null;
		}
		int data = SomeUtils.getInt(materialData, 0);
		// When a texture string is given, the damage value is always 3 whatever materialData says;
		// otherwise materialData is parsed, with a missing, non-numeric or negative value becoming
		// 0.
		ItemStack item = new ItemStack(mat, 1, base64 == null ? (short) data : (short) 3);
		// Glow is an enchantment whose listing is hidden below by the item flags.
		if (hasGlow) {
			item.addUnsafeEnchantment(Enchantment.DURABILITY, 1);
		}
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(ConfigSettings.color(name));
		meta.setLore(ConfigSettings.color(lore));
		if (hasGlow) {
			meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_ENCHANTS);
		}
		item.setItemMeta(meta);
		// A head needs a texture long enough for makeProfile; without one it stays a plain head.
		if (item.getItemMeta() instanceof SkullMeta && base64 != null && base64.length() >= 20) {
			try {
				createHead(base64, item);
			} catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException exc) {
				exc.printStackTrace();
			}
		}
		return item;
	}

	private static ItemStack createHead(String base64, ItemStack skull) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, SecurityException {

		// Changes the skull's meta in place and returns the same stack.
		SkullMeta meta = (SkullMeta) skull.getItemMeta();
		// Try the setProfile method first, fall back to the profile field.
		try {
			// The lookup runs only for the first head; later heads reuse the cached handle.
			if (metaSetProfileMethod == null) {
				metaSetProfileMethod = meta.getClass().getDeclaredMethod("setProfile", GameProfile.class);
				metaSetProfileMethod.setAccessible(true);
			}
			metaSetProfileMethod.invoke(meta, makeProfile(base64));
		} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
			try {
				// Reached when the method is absent or its call fails; the profile field is then
				// set directly.
				if (metaProfileField == null) {
					metaProfileField = meta.getClass().getDeclaredField("profile");
					metaProfileField.setAccessible(true);
				}
				metaProfileField.set(meta, makeProfile(base64));
			} catch (NoSuchFieldException | IllegalAccessException ex2) {
				// Errors here are only logged, so the head keeps its default look and the meta is
				// still stored.
				ex2.printStackTrace();
			}
		}
		skull.setItemMeta(meta);
		return skull;
	}

	private static Method metaSetProfileMethod;
	private static Field metaProfileField;

	/**
	 * The same string always yields the same UUID. For a 30-character string, the high half comes
	 * from the hash of characters 10 to 29 and the low half from characters 20 to 29, each int
	 * hash widened to a long. Strings under 20 characters make substring throw, which createItem
	 * prevents.
	 */
	private static GameProfile makeProfile(String b64) {
		// uuid derived from the b64 string
		UUID id = new UUID(b64.substring(b64.length() - 20).hashCode(), b64.substring(b64.length() - 10).hashCode());
		GameProfile profile = new GameProfile(id, "");
		profile.getProperties().put("textures", new Property("textures", b64));
		return profile;
	}
}
