/*
 * Builds the arena ranking list. On success each entry of the reply's "Ranks" array becomes a row
 * layer from "Arena_1.json", stored in heroNodes under its rank; on error nothing is built. Both
 * paths call applyScreenFade, but only while the arena scene (type 13) is current.
 */
package com.jalmeno.zqzr.ui;

final class PvpRankRequest extends ServerRequest
{
	private static int showRankList(boolean isLoading, JsonObject jsonObject)
	{
		if ( GlobalServices.sceneManager.currentScene.sceneType == 13 )
		{
			ArenaLayer arenaLayer = ((ArenaLayer)Util.castTo(ArenaLayer.class, GlobalServices.sceneManager.currentScene));
			if ( isLoading )
			{
				int i = 1;
				JsonIterator jsoniterator = ((JsonArray)Util.castTo(JsonArray.class, jsonObject.get("Ranks"))).items.iterator();
				while ( jsoniterator.hasNext() )
				{
					JsonArray playersData = ((JsonArray)Util.castTo(JsonArray.class, jsoniterator.next()));
					// Each entry must hold six values; the first and last are read but not used.
					if ( playersData.items.size() != 6 )
						Util.fail("Players data error");
					playersData.items.get(0).asInt();
					String name = playersData.items.get(1).asString();
					int headPic = playersData.items.get(2).asInt();
					int level = playersData.items.get(3).asInt();
					int fightVal = playersData.items.get(4).asInt();
					playersData.items.get(5).asInt();
					SpriteLayer layer = new SpriteLayer().resetAndShow();
					layer.playUi(arenaLayer.heroListLayer, "Arena_1.json", "layer_hero", arenaLayer);
					// Ranks 1 to 3 use their "rankbg" image (for example "rankbg2"), while later
					// ranks write the number into "hero_rank".
					if ( i < 4 )
					{
						SpriteImage image = ((SpriteImage)Util.castTo(SpriteImage.class, layer.findByName("rankbg" + String.valueOf(i), -2, 0, 0)));
						image.stopAllTweens();
					}
					else
					{
						BitmapText rankText = ((BitmapText)Util.castTo(BitmapText.class, layer.findByName("hero_rank", -2, 0, 0)));
						rankText.setText(String.valueOf(i));
					}
					SpriteImage heroIcon = new SpriteImage().updateTweens();
					// A headPic of 1 picks head image 0500 and any other value picks 0501; either
					// is drawn at 60% scale.
					if ( headPic == 1 )
					{
						SpriteLayer layer1 = ((SpriteLayer)Util.castTo(SpriteLayer.class, layer.findByName("heroiconlayer", -2, 0, 0)));
						heroIcon.createFromImage(layer1, 0, 0, "herohead/herohead_0500.png");
					}
					else
					{
						SpriteLayer layer1 = ((SpriteLayer)Util.castTo(SpriteLayer.class, layer.findByName("heroiconlayer", -2, 0, 0)));
						heroIcon.createFromImage(layer1, 0, 0, "herohead/herohead_0501.png");
					}
					heroIcon.setScale(0.6F, 0.6F);
					TextLabel heroName = ((TextLabel)Util.castTo(TextLabel.class, layer.findByName("hero_lvandname", -2, 0, 0)));
					// The tags wrap level and name separately, so level 12 gives "<C6>Lv.12<CE>
					// <C7>" followed by the name and "<CE>".
					heroName.setText("<C6>Lv." + String.valueOf(level) + "<CE> <C7>" + name + "<CE>");
					heroName = ((TextLabel)Util.castTo(TextLabel.class, layer.findByName("hero_fightval", -2, 0, 0)));
					heroName.setText("战斗力:" + String.valueOf(fightVal));
					// Rows are keyed from 1 in array order, so the reply's order sets the ranks.
					arenaLayer.heroNodes.put(i, layer);
					++i;
				}
			}
			ArenaLayer.applyScreenFade(false, true, 0.5F);
		}
		return 0;
	}

	@Override
	public final int onResponse(String errorCode)
	{
		showError("Pvp/HeroRank", errorCode);
		showRankList(false, null);
		return 0;
	}

	@Override
	public final boolean process()
	{
		showRankList(true, this.packet);
		return false;
	}
}
