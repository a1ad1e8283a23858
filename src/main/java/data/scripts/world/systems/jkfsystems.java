package data.scripts.world.systems;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.ids.Commodities;
import com.fs.starfarer.api.impl.campaign.ids.Terrain;
import com.fs.starfarer.api.impl.campaign.procgen.NebulaEditor;
import com.fs.starfarer.api.impl.campaign.procgen.StarSystemGenerator;
import com.fs.starfarer.api.impl.campaign.procgen.themes.SalvageSpecialAssigner;
import com.fs.starfarer.api.impl.campaign.terrain.BaseRingTerrain;
import com.fs.starfarer.api.impl.campaign.terrain.BaseTiledTerrain;
import com.fs.starfarer.api.impl.campaign.terrain.DebrisFieldTerrainPlugin;
import com.fs.starfarer.api.impl.campaign.terrain.HyperspaceTerrainPlugin;
import com.fs.starfarer.api.util.Misc;

import data.scripts.world.jkfworldgen;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds no per-instance state; the two static lists below are read only by setbasecore.
 */
public class jkfsystems {
    /**
     * Industry ids that always get an alpha core from setbasecore, whatever else the market has.
     * This is a raw ArrayList, so contains compares ids with String.equals, and the case must
     * match exactly.
     */
    private static final ArrayList IMPOTEN = new ArrayList<String>(Arrays.asList(
            "jkf_orbitalstation","jkf_battlestation","jkf_starfortress","jkf_starcastle",
            "orbitalworks","militarybase","highcommand","planetaryshield","jkf_PJ_orbitalstation","jkf_PJ_battlestation","jkf_PJ_starfortress"));
    /**
     * Industry ids that get an alpha core only when the same market also has militarybase or
     * highcommand; otherwise they get a gamma core like any unlisted industry. jkf_orbitalworks is
     * here while orbitalworks is in IMPOTEN, so the two are treated differently.
     */
    private static final ArrayList UNIMPOTEN = new ArrayList<String>(Arrays.asList(
            "grounddefenses","heavybatteries","JKF_Crystal_Mining","jkf_orbitalworks"));
    /**
     * Builds Kyushu around an orange star: two inhabited jkf worlds, alejandro and its moon
     * Primordial, plus a gas giant with no market that anchors a jump point. Each call creates a
     * new system named Kyushu in the given sector.
     */
    public void generate(SectorAPI sector) {
        StarSystemAPI system = sector.createStarSystem("Kyushu");
        // Hyperspace position of the system; cleanup later reads this same location to centre its
        // clearing.
        system.getLocation().set(16400,-1000); //可自定坐标
        Global.getSector().getHyperspace();

        system.setBackgroundTextureFilename("graphics/JKF/backgrounds/jkf_background_05.jpg"); //背景
        // Akili is the orbit focus for every ring, belt and most bodies that follow; Primordial,
        // the gate and the two jump points orbit other bodies instead.
        PlanetAPI Akili = system.initStar("Akili","star_orange", 500,250); //创建恒星 id 类型 半径 日冕大小
        system.setLightColor(new Color(171, 194, 232, 210)); // 飞船处于该恒星照明之下时，船体实际的光照颜色与强度。
        // The ring terrain is its own entity; a 10-unit orbit over 200 days keeps it centred on
        // Akili in practice.
        SectorEntityToken ring = system.addTerrain(Terrain.RING, new BaseRingTerrain.RingParams(1656f, 1800, null, "The Star"));
        ring.setCircularOrbit( Akili, 10, 10, 200);
        // Two dust bands at 1400 and 1500 from the star, using texture band indices 0 and 1 and
        // orbiting in 80 and 120 days.
        system.addRingBand(Akili, "misc", "rings_dust0", 256f, 0, Color.white, 256f, 1400, 80f);
        system.addRingBand(Akili, "misc", "rings_dust0", 256f, 1, Color.lightGray, 256f, 1500, 120f);
        // 100 asteroids at orbit radius 1300, spread over a width of 128, each taking between 150
        // and 250 days per orbit.
        system.addAsteroidBelt(Akili, 100, 1300, 128, 150, 250, "asteroid_belt", null);//星带
        // Same call shape at radius 5400; the last argument names this belt Starcordon, while the
        // inner belt passes null.
        system.addAsteroidBelt(Akili, 100, 5400, 300, 100, 190, "asteroid_belt", "Starcordon");//分界标识带
        // Asteroid-texture bands at 5300 and 5500 bracket the named belt at 5400.
        system.addRingBand(Akili, "misc", "rings_asteroids0", 256f, 0, Color.GRAY, 256f, 5300, 201f, null, null);
        system.addRingBand(Akili, "misc", "rings_asteroids0", 256f, 1, Color.GRAY, 256f, 5500, 225f, null, null);

        //为中心恒星添加行星 实体ID 引力源 显示名称 行星类型 初始角度 行星半径 轨道半径 公转周期
        PlanetAPI jkf_gas_pK = system.addPlanet("jkf_gas_pK", Akili, "Ario I", "gas_giant", 0, 300, 8500, 360);
        
        //为行星加设基地，参数：势力, 行星, 站点名称，基地等级1-7, 默认条件
        //基地工业
        PlanetAPI alejandro = system.addPlanet("jkf_planet_alejandro", Akili, "alejandro", "cryovolcanic", 255, 160, 3400, 365);
        // Returns the MarketAPI so an extra industry can be added and AI cores installed. This
        // industry list already holds militarybase, so setbasecore will later give heavybatteries
        // and jkf_orbitalworks alpha cores rather than gamma.
        MarketAPI alejandroMarket = jkfworldgen.addMarketplace("jkf",alejandro, null, alejandro.getName(), 5,
                new ArrayList<String>(Arrays.asList("population_5","ore_moderate","rare_ore_moderate","no_atmosphere","volatiles_diffuse")),  // 条件
                new ArrayList<String>(Arrays.asList("generic_military", "open_market", "black_market", "storage")),// 子市场
                new ArrayList<String>(Arrays.asList("population", "jkf_starfortress","megaport","militarybase","refining","heavybatteries","planetaryshield","jkf_orbitalworks","orbitalworks")), //工业
                0.3f,
                false,
                false
                );

        alejandro.setCustomDescriptionId("jkf_planet_alejandro");
        // Adds orbitalworks with a one-element parameter list naming pristine_nanoforge. This
        // happens before setbasecore, so the industry is in that loop and, as an IMPOTEN id, gets
        // an alpha core.
        alejandroMarket.addIndustry("orbitalworks", new ArrayList(Arrays.asList("pristine_nanoforge")));
        // setbasecore changes the market in place and returns the same object, so the reassignment
        // keeps the same reference. It must run after all industries are added, because anything
        // added later gets no core from it.
        alejandroMarket=setbasecore(alejandroMarket);
        alejandro.setInteractionImage("illustrations", "JKF_alejandro_illustration");

        //种族发展基地
        PlanetAPI Primordial = system.addPlanet("jkf_planet_primordial", alejandro, "Primordial", "terran", 70, 90, 1200, 100);
        // Level 7 market. With militarybase in its list, setbasecore gives heavybatteries an alpha
        // core, while lightindustry, farming, waystation, megaport and population get gamma cores.
        MarketAPI PrimordialMarket =jkfworldgen.addMarketplace("jkf",Primordial, null, Primordial.getName(), 7,
                new ArrayList<String>(Arrays.asList("population_7","habitable","mild_climate")), // 条件
                new ArrayList<String>(Arrays.asList("generic_military", "open_market", "black_market", "storage")),// 子市场
                new ArrayList<String>(Arrays.asList("population", "megaport","jkf_starcastle","militarybase","waystation","planetaryshield","lightindustry","heavybatteries","farming")), //工业
                0.3f,
                false,
                true
                );
        Primordial.setCustomDescriptionId("jkf_planet_primordial");
        PrimordialMarket.addIndustry("orbitalworks", new ArrayList(Arrays.asList("pristine_nanoforge")));
        PrimordialMarket=setbasecore(PrimordialMarket);
        Primordial.setInteractionImage("illustrations", "JKF_Primordial_illustration");

        //随机残骸场
        DebrisFieldTerrainPlugin.DebrisFieldParams params = new DebrisFieldTerrainPlugin.DebrisFieldParams(
                150f, // field radius
                1f, // density, visual - affects number of debris pieces
                10000000f, // duration in days
                0f); // days the field will keep generating glowing pieces
        params.source = DebrisFieldTerrainPlugin.DebrisFieldSource.MIXED;//任意残骸
        params.baseSalvageXP = 500; // base XP for scavenging in field
        // Uses the shared StarSystemGenerator.random, so the field's contents depend on that
        // generator's state rather than being fixed here.
        SectorEntityToken debris = Misc.addDebrisField(system, params, StarSystemGenerator.random);
        SalvageSpecialAssigner.assignSpecialForDebrisField(debris);//分配技术残骸
        debris.setSensorProfile(null);//初始雷达探测距离-缺省
        debris.setDiscoverable(null);//是否可以被隐藏发现-缺省
        debris.setDiscoverable(true);//是否可以被隐藏发现
        debris.setDiscoveryXP(200f);//发现可获得的经验
        debris.setSensorProfile(1f);//雷达跟踪信噪比
        // A flat bonus of 2000 to detected range under the key gen; modifying again with the same
        // key replaces this value rather than stacking it.
        debris.getDetectedRangeMod().modifyFlat("gen", 2000f);//探测范围
        // The field orbits the star at 3200 over 250 days, just inside alejandro's orbit at 3400.
        debris.setCircularOrbit(Akili, 55, 3200, 250);

        //系统独有实体
        //通讯中继 实体ID 显示名称 类型 势力
        SectorEntityToken kyushu_relay = system.addCustomEntity("kyushu_relay", "歌颂", "comm_relay","jkf");
        // Sets a memory flag keyed $patrolAllowTOff on the relay without triggering a memory
        // update; the buoy and array below get the same flag.
        kyushu_relay.getMemoryWithoutUpdate().set("$patrolAllowTOff", true);
        // The relay, buoy and array share radius 1200 and period 80 and start at angles 0, 120 and
        // 240, so they stay a third of a circle apart.
        kyushu_relay.setCircularOrbitPointingDown(Akili, 0, 1200, 80);
        SectorEntityToken kyushu_buoy = system.addCustomEntity("kyushu_buoy", "九州导航信标", "nav_buoy","jkf");
        kyushu_buoy.getMemoryWithoutUpdate().set("$patrolAllowTOff", true);
        kyushu_buoy.setCircularOrbitPointingDown(Akili, 120, 1200, 80);
        SectorEntityToken kyushu_array = system.addCustomEntity("kyushu_array", "九州传感系统", "sensor_array","jkf");
        kyushu_array.getMemoryWithoutUpdate().set("$patrolAllowTOff", true);
        kyushu_array.setCircularOrbitPointingDown(Akili, 240, 1200, 80);
        // The gate has no owning faction and orbits the moon Primordial at 6710 over 360 days, so
        // its path moves with Primordial around alejandro.
        SectorEntityToken gate = system.addCustomEntity(" Akili_gate", "澈渊之门", "inactive_gate", null);
        gate.setCircularOrbit(Primordial, 140, 6710, 360);//自动方向

        //手动添加跳跃点：实体ID 显示名称
        JumpPointAPI jumpPoint_jkf_Akili_1 = Global.getFactory().createJumpPoint("jumpPoint_jkf_Akili_1", "alejandro 跳跃点");
        // Looks the planet up by the id string given to addPlanet. That id must match exactly, and
        // the planet must already be added.
        jumpPoint_jkf_Akili_1.setCircularOrbit(system.getEntityById("jkf_planet_alejandro"), 180, 2000, 90);//手动布置
        // Ties the jump point to the same planet it orbits.
        jumpPoint_jkf_Akili_1.setRelatedPlanet(alejandro);
        jumpPoint_jkf_Akili_1.setStandardWormholeToHyperspaceVisual();
        system.addEntity(jumpPoint_jkf_Akili_1);
        // The second jump point follows the same four steps around the gas giant Ario I.
        JumpPointAPI jumpPoint_jkf_Akili_2 = Global.getFactory().createJumpPoint("jumpPoint_jkf_Akili_2", "Ario I 跳跃点");
        jumpPoint_jkf_Akili_2.setCircularOrbit(system.getEntityById("jkf_gas_pK"), 180, 2000, 90);
        jumpPoint_jkf_Akili_2.setRelatedPlanet(jkf_gas_pK);
        jumpPoint_jkf_Akili_2.setStandardWormholeToHyperspaceVisual();
        system.addEntity(jumpPoint_jkf_Akili_2);

        //添加星云
        SectorEntityToken jkf_Akili_nebula_01 = system.addTerrain(Terrain.NEBULA,new BaseTiledTerrain.TileParams(
                        "    x x  x xxxxx x xx  x x  x    x  ",
                        6, 6,
                        "terrain",
                        "nebula",
                        4, 4,
                        null));
        // Nebulae 02 and 03 use the same pattern and differ only in the sign of their orbit radius
        // below.
        SectorEntityToken jkf_Akili_nebula_02 = system.addTerrain(Terrain.NEBULA,
                new BaseTiledTerrain.TileParams(
                        "    x  xxx xx  xx x xxx  x  xx  x   ",
                        6, 6,
                        "terrain",
                        "nebula",
                        4, 4,
                        null));
        SectorEntityToken jkf_Akili_nebula_03 = system.addTerrain(Terrain.NEBULA,new BaseTiledTerrain.TileParams(
                        "    x  xxx xx  xx x xxx  x  xx  x   ",
                        6, 6,
                        "terrain",
                        "nebula",
                        4, 4,
                        null
                ));
        // All three nebulae are positioned after creation. 02 and 03 share angle -60 and a radius
        // size of 10000 but have opposite signs, while 01 sits at angle 60.
        jkf_Akili_nebula_02.setCircularOrbit(Akili, -60, 10000, 360);
        jkf_Akili_nebula_03.setCircularOrbit(Akili, -60, -10000, 360);
        jkf_Akili_nebula_01.setCircularOrbit(Akili, 60, 10000, 360);

        //自动布置超空间跳跃点
        system.autogenerateHyperspaceJumpPoints(false, false);
        //理顺
        cleanup(system);
    }

    /**
     * Builds Finex around a blue giant: a gas giant with a pirate moon, two jkf worlds that
     * receive AI cores, and the same layout of entities, debris and jump points as Kyushu, but
     * with five nebulae.
     */
    public void generate2(SectorAPI sector){
        //高等宜居
        StarSystemAPI system = sector.createStarSystem("Finex");
        // Finex sits 1600 units along x and 1500 along y from Kyushu's 16400, -1000.
        system.getLocation().set(18000,500); //可自定坐标
        Global.getSector().getHyperspace();

        //恒星
        system.setBackgroundTextureFilename("graphics/JKF/backgrounds/jkf_background_04.jpg"); //背景
        PlanetAPI jkf_Finex = system.initStar("jkf_Finex","star_blue_giant", 1000, 450); //创建恒星 id 类型 半径 日冕大小
        system.setLightColor(new Color(171, 198, 255, 210)); // 飞船处于该恒星照明之下时，船体实际的光照颜色与强度。
        SectorEntityToken ring = system.addTerrain(Terrain.RING, new BaseRingTerrain.RingParams(1656f, 1800, null, "Finex"));
        // The ring gets a 15-unit orbit around the star over 250 days.
        ring.setCircularOrbit( jkf_Finex, 15, 15, 250);
        system.addRingBand(jkf_Finex, "misc", "rings_dust0", 256f, 0, Color.blue, 256f, 1800, 100f);
        system.addRingBand(jkf_Finex, "misc", "rings_dust0", 256f, 1, Color.lightGray, 256f, 2000, 150f);
        // Inner belt at 3300 and Starcordon belt at 5400, each with 100 asteroids.
        system.addAsteroidBelt(jkf_Finex, 100, 3300, 150, 180, 250, "asteroid_belt", null);
        system.addAsteroidBelt(jkf_Finex, 100, 5400, 280, 120, 200, "asteroid_belt", "Starcordon");
        system.addRingBand(jkf_Finex, "misc", "rings_asteroids0", 256f, 0, Color.GRAY, 256f, 2200, 201f, null, null);
        system.addRingBand(jkf_Finex, "misc", "rings_asteroids0", 256f, 1, Color.GRAY, 256f, 2400, 225f, null, null);
        //气态行星
        PlanetAPI jkf_gas_p = system.addPlanet("jkf_gas_p", jkf_Finex, "Fibre II", "gas_giant", 0, 380, 13000, 360);
        // Titan orbits the gas giant Fibre II, not the star, at 1800 over 120 days; it later hosts
        // the pirate market.
        PlanetAPI jkf_gas_p_s = system.addPlanet("jkf_gas_p_s", jkf_gas_p, "Fibre II - Titan", "barren_castiron", 180, 80, 1800, 120);
        //矿工基地
        PlanetAPI jkf_Crystal = system.addPlanet("jkf_planet_Crystal", jkf_Finex, "Crystal", "jungle", 500, 250, 4200, 365);
        // With militarybase listed, setbasecore gives JKF_Crystal_Mining, heavybatteries and
        // jkf_orbitalworks alpha cores, alongside the IMPOTEN ids; mining, refining, megaport and
        // population get gamma cores.
        MarketAPI jkf_CrystalMarket =  jkfworldgen.addMarketplace("jkf",jkf_Crystal,null, jkf_Crystal.getName(), 7,
                new ArrayList<String> (Arrays.asList("population_7","low_gravity","JKF_Crystal_Mine","ore_rich","rare_ore_rich","organics_common","habitable","stealth_minefields","inimical_biosphere","volatiles_diffuse","mild_climate")),
                new ArrayList<String> (Arrays.asList("generic_military", "open_market", "black_market", "storage")),
                new ArrayList<String> (Arrays.asList("population", "jkf_starcastle","megaport","militarybase","refining","heavybatteries","planetaryshield","mining","JKF_Crystal_Mining","jkf_orbitalworks")),
                0.3f,false,false);
        jkf_Crystal.setCustomDescriptionId("jkf_planet_Crystal");
        jkf_CrystalMarket.addIndustry("orbitalworks", new ArrayList(Arrays.asList("pristine_nanoforge")));
        jkf_CrystalMarket=setbasecore(jkf_CrystalMarket);
        jkf_Crystal.setInteractionImage("illustrations", "JKF_Crystal_illustration");
        //可航行星
        PlanetAPI jkf_hopemoon = system.addPlanet("jkf_planet_hopemoon", jkf_Finex, "Gardin", "barren2", 70, 100, 1500, 180);
        // This industry list has no militarybase; highcommand is added below instead.
        MarketAPI jkf_hopemoonMarket = jkfworldgen.addMarketplace("jkf",jkf_hopemoon, null, jkf_hopemoon.getName(), 5,
                new ArrayList<String>(Arrays.asList("population_5","no_atmosphere", "low_gravity","ruins_scattered","ore_rich","rare_ore_rich","hot")), // 条件
                new ArrayList<String>(Arrays.asList("generic_military", "open_market", "black_market", "storage")),// 子市场
                new ArrayList<String>(Arrays.asList("population", "jkf_starfortress", "megaport", "waystation","planetaryshield","mining","heavybatteries")),
                0.3f,
                false,
                true
                );
        jkf_hopemoon.setCustomDescriptionId("jkf_planet_hopemoon");
        jkf_hopemoonMarket.addIndustry("orbitalworks", new ArrayList(Arrays.asList("pristine_nanoforge")));
        // highcommand, with cryoarithmetic_engine, is added before setbasecore. setbasecore checks
        // for militarybase or highcommand when it starts, so this order lets heavybatteries get an
        // alpha core. Adding highcommand after that call would leave heavybatteries on gamma and
        // highcommand with no core.
        jkf_hopemoonMarket.addIndustry("highcommand", new ArrayList<String> (Arrays.asList("cryoarithmetic_engine")));
        jkf_hopemoonMarket=setbasecore(jkf_hopemoonMarket);
        jkf_hopemoon.setInteractionImage("illustrations", "JKF_hopemoon_illustration");
        //基地

        jkfworldgen.addMarketplace("pirates",jkf_gas_p_s,null, jkf_gas_p_s.getName(), 2,
                new ArrayList<String>(Arrays.asList("population_2","ore_moderate","no_atmosphere","cold")),
                new ArrayList<String>(Arrays.asList("open_market", "black_market", "storage")),
                new ArrayList<String>(Arrays.asList("population", "orbitalstation", "spaceport","waystation","patrolhq","mining","grounddefenses")),
                0.3f,
                true,
                true
        );

        //系统独有实体

        //散装残骸
        DebrisFieldTerrainPlugin.DebrisFieldParams params = new DebrisFieldTerrainPlugin.DebrisFieldParams(
                180f, // field radius
                1f, // density, visual - affects number of debris pieces
                10000000f, // duration in days
                0f); // days the field will keep generating glowing pieces
        params.source = DebrisFieldTerrainPlugin.DebrisFieldSource.MIXED;//任意残骸
        params.baseSalvageXP = 500; // base XP for scavenging in field
        // Same shared random source as in Kyushu, with a field radius of 180.
        SectorEntityToken debris = Misc.addDebrisField(system, params, StarSystemGenerator.random);
        SalvageSpecialAssigner.assignSpecialForDebrisField(debris);//分配技术残骸
        debris.setSensorProfile(null);//初始雷达探测距离-缺省
        debris.setDiscoverable(null);//是否可以被隐藏发现-缺省
        debris.setDiscoverable(true);//是否可以被隐藏发现
        debris.setDiscoveryXP(200f);//发现可获得的经验
        debris.setSensorProfile(1f);//雷达跟踪信噪比
        debris.getDetectedRangeMod().modifyFlat("gen", 2000f);//探测范围
        // The field orbits the star at 3200 over 400 days, inside Crystal's 4200.
        debris.setCircularOrbit(jkf_Finex, 55, 3200, 400);

        SectorEntityToken Finex_relay = system.addCustomEntity("Finex_relay", "旋律", "comm_relay","jkf");
        Finex_relay.getMemoryWithoutUpdate().set("$patrolAllowTOff", true);
        // Unlike Kyushu, the relay, buoy and array use different radii and periods (5000 over 360,
        // 5500 over 700, 1200 over 80), so their 0, 120 and 240 starting angles drift apart over
        // time.
        Finex_relay.setCircularOrbitPointingDown(jkf_Finex, 0, 5000, 360);
        SectorEntityToken Finex_buoy = system.addCustomEntity("Finex_buoy", "八方导航信标", "nav_buoy","jkf");
        Finex_buoy.getMemoryWithoutUpdate().set("$patrolAllowTOff", true);
        Finex_buoy.setCircularOrbitPointingDown(jkf_Finex, 120, 5500, 700);
        SectorEntityToken Finex_array = system.addCustomEntity("Finex_array", "八方传感系统", "sensor_array","jkf");
        Finex_array.getMemoryWithoutUpdate().set("$patrolAllowTOff", true);
        Finex_array.setCircularOrbitPointingDown(jkf_Finex, 240, 1200, 80);
        SectorEntityToken gate = system.addCustomEntity("Finex_gate", "洪荒之门", "inactive_gate", null);
        // The gate orbits Crystal at 6710 over 500 days and follows Crystal around the star.
        gate.setCircularOrbit(jkf_Crystal, 180, 6710, 500);


        //手动添加跳跃点
        JumpPointAPI jumpPoint_jkf_Finex_1 = Global.getFactory().createJumpPoint("jumpPoint_jkf_Finex_1", "Crystal 跳跃点");
        // Found by the same id string passed to addPlanet for Crystal.
        jumpPoint_jkf_Finex_1.setCircularOrbit(system.getEntityById("jkf_planet_Crystal"), 180, 2000, 90);
        jumpPoint_jkf_Finex_1.setRelatedPlanet(jkf_Crystal);
        jumpPoint_jkf_Finex_1.setStandardWormholeToHyperspaceVisual();
        system.addEntity(jumpPoint_jkf_Finex_1);
        JumpPointAPI jumpPoint_jkf_Finex_2 = Global.getFactory().createJumpPoint("jumpPoint_jkf_Finex_2", "Fibre II 跳跃点");
        jumpPoint_jkf_Finex_2.setCircularOrbit(system.getEntityById("jkf_gas_p"), 180, 2000, 90);
        jumpPoint_jkf_Finex_2.setRelatedPlanet(jkf_gas_p);
        jumpPoint_jkf_Finex_2.setStandardWormholeToHyperspaceVisual();
        system.addEntity(jumpPoint_jkf_Finex_2);

        //添加星云
        SectorEntityToken jkf_Finex_nebula_01 = system.addTerrain(Terrain.NEBULA,new BaseTiledTerrain.TileParams(
                        "xx x  x  x xxxx xx xx xx xx x  x x  ",
                        6, 6,
                        "terrain",
                        "nebula",
                        4, 4,
                        null));
        SectorEntityToken jkf_Finex_nebula_02 = system.addTerrain(Terrain.NEBULA,new BaseTiledTerrain.TileParams(
                "    xx xxx xx xxx x x x  xx xx  xx  ",
                6, 6,
                "terrain",
                "nebula",
                4, 4,
                null));
        SectorEntityToken jkf_Finex_nebula_03 = system.addTerrain(Terrain.NEBULA,new BaseTiledTerrain.TileParams(
                "    xx xxx xx xxx x x x  xx xx  xx  ",
                6, 6,
                "terrain",
                "nebula",
                4, 4,
                null));
        SectorEntityToken jkf_Finex_nebula_04 = system.addTerrain(Terrain.NEBULA,new BaseTiledTerrain.TileParams(
                "    xx xxx xx xxx x x x  xx xx  xx  ",
                6, 6,
                "terrain",
                "nebula",
                4, 4,
                null));
        SectorEntityToken jkf_Finex_nebula_05 = system.addTerrain(Terrain.NEBULA,new BaseTiledTerrain.TileParams(
                "    xx xxx xx xxx x x x  xx xx  xx  ",
                6, 6,
                "terrain",
                "nebula",
                4, 4,
                null));
        // 03 and 05 are given negative radii as written. Each nebula's angle, radius and 360-day
        // period set its place around the star.
        jkf_Finex_nebula_02.setCircularOrbit(jkf_Finex, -60, 10000, 360);
        jkf_Finex_nebula_01.setCircularOrbit(jkf_Finex, 60, 10000, 360);
        jkf_Finex_nebula_03.setCircularOrbit(jkf_Finex, -80, -8000, 360);
        jkf_Finex_nebula_04.setCircularOrbit(jkf_Finex, 120, 7000, 360);
        jkf_Finex_nebula_05.setCircularOrbit(jkf_Finex, -90, -4000, 360);

        // Runs once all bodies and both manual jump points are in Finex, before cleanup.
        system.autogenerateHyperspaceJumpPoints(false, false);
        //理顺
        cleanup(system);
    }
    /**
     * Builds NRX II around a red giant with four inhabited worlds owned by four factions; only the
     * jkf world NXF IV is passed to setbasecore.
     */
    public void jkf_generate3(SectorAPI sector) {
        //NRX II
        StarSystemAPI system = sector.createStarSystem("NRX II");
        // Placed at -20000, -12800, on the negative-x side, while the other three systems have
        // positive x.
        system.getLocation().set(-20000,-12800); //可自定坐标
        Global.getSector().getHyperspace();

        //恒星
        system.setBackgroundTextureFilename("graphics/JKF/backgrounds/jkf_background_01.jpg"); //背景
        PlanetAPI jkf_NRXII = system.initStar("jkf_NRXII","star_red_giant", 1000, 450); //创建恒星 id 类型 半径 日冕大小
        system.setLightColor(new Color(255, 171, 184, 210)); // 飞船处于该恒星照明之下时，船体实际的光照颜色与强度。
        SectorEntityToken ring = system.addTerrain(Terrain.RING, new BaseRingTerrain.RingParams(4656f, 1500, null, "NRT II"));
        // The ring orbits the star at radius 26 over 365 days.
        ring.setCircularOrbit( jkf_NRXII, 38, 26, 365);
        system.addRingBand(jkf_NRXII, "misc", "rings_dust0", 400f, 0, Color.red, 400f, 2600, 360f);
        system.addRingBand(jkf_NRXII, "misc", "rings_dust0", 456f, 1, Color.orange, 456f, 5000, 360f);
        system.addAsteroidBelt(jkf_NRXII, 300, 3500, 600, 250, 360, "asteroid_belt", null);
        system.addRingBand(jkf_NRXII, "misc", "rings_asteroids0", 256f, 0, Color.GRAY, 256f, 2200, 201f, null, null);
        system.addRingBand(jkf_NRXII, "misc", "rings_asteroids0", 256f, 1, Color.red, 256f, 2400, 225f, null, null);
        //气态行星
        PlanetAPI jkf_gas_nrxp = system.addPlanet("jkf_gas_nrxp", jkf_NRXII, "NXF I", "gas_giant", 0, 350, 15000, 500);
        PlanetAPI jkf_gas_nrxp_s = system.addPlanet("jkf_gas_nrxp_s", jkf_gas_nrxp, "NXF I - OMA", "water", 180, 80, 1800, 120);
        // Independent market on OMA. It is not passed to setbasecore, so its jkf_starfortress gets
        // no core from this class even though that id is in IMPOTEN.
        jkfworldgen.addMarketplace("independent",jkf_gas_nrxp_s,null, jkf_gas_nrxp_s.getName(), 4,
                new ArrayList<String>(Arrays.asList("population_4","ore_rich","habitable","organics_common")),
                new ArrayList<String>(Arrays.asList("generic_military", "open_market", "black_market", "storage")),
                new ArrayList<String>(Arrays.asList("population", "jkf_starfortress", "megaport", "waystation","patrolhq","grounddefenses","mining","jkf_heavyindustry")),
                0.3f,true,false
        );
        //宜居行星
        PlanetAPI jkf_planet_nrxp = system.addPlanet("jkf_planet_nrxp", jkf_NRXII, "NXF II", "desert", 1200, 170, 4000, 280);
        // Hegemony market; its return value is dropped, so it gets no AI cores here.
        jkfworldgen.addMarketplace("hegemony",jkf_planet_nrxp,null, jkf_planet_nrxp.getName(), 5,
                new ArrayList<String>(Arrays.asList("population_5","ore_rich","rare_ore_rich","habitable","inimical_biosphere","hot")),
                new ArrayList<String>(Arrays.asList("generic_military", "open_market", "black_market", "storage")),// 子市场
                new ArrayList<String>(Arrays.asList("population", "starfortress", "megaport", "waystation","militarybase","refining","heavybatteries","mining","jkf_heavyindustry")),
                0.3f,true,false
        );
        //矿脉行星
        PlanetAPI jkf_planet_nrxp2 = system.addPlanet("jkf_planet_nrxp2", jkf_NRXII, "NXF III", "barren", 500, 100, 20000, 800);
        jkfworldgen.addMarketplace("pirates",jkf_planet_nrxp2,null, jkf_planet_nrxp2.getName(), 3,
                new ArrayList<String>(Arrays.asList("population_3","no_atmosphere","low_gravity","ruins_scattered","ore_rich","very_cold")),
                new ArrayList<String>(Arrays.asList("generic_military", "open_market", "black_market", "storage")),// 子市场
                new ArrayList<String>(Arrays.asList("population", "orbitalstation_mid","megaport", "waystation","mining","heavybatteries","patrolhq","jkf_heavyindustry")),
                0.3f,true,true
        );
        //矿脉行星
        PlanetAPI jkf_planet_nrxp3 = system.addPlanet("jkf_planet_nrxp3", jkf_NRXII, "NXF IV", "tundra", 300, 120, 9000, 350);
        // The only market in this system kept in a local. It has militarybase, so setbasecore
        // gives JKF_Crystal_Mining and heavybatteries alpha cores along with the IMPOTEN ids.
        // Unlike the Kyushu and Finex jkf worlds, no orbitalworks is added before setbasecore.
        MarketAPI jkf_planet_nrxp3Market  = jkfworldgen.addMarketplace("jkf",jkf_planet_nrxp3,null, jkf_planet_nrxp3.getName(), 4,
                new ArrayList<String>(Arrays.asList("population_4","ore_moderate","rare_ore_moderate","habitable","organics_common","cold","JKF_Crystal_Mine")),
                new ArrayList<String>(Arrays.asList("generic_military", "open_market", "black_market", "storage")),// 子市场
                new ArrayList<String>(Arrays.asList("population", "jkf_starfortress", "megaport", "waystation","militarybase","mining","heavybatteries","JKF_Crystal_Mining")),
                0.3f,false,false
        );
        jkf_planet_nrxp3.setCustomDescriptionId("jkf_planet_nrxp3");
        jkf_planet_nrxp3Market=setbasecore(jkf_planet_nrxp3Market);

        // Interaction images are set for all four worlds, including those whose markets were not
        // kept.
        jkf_gas_nrxp_s.setInteractionImage("illustrations", "JKF_gas_nrxp_s_illustration");
        jkf_planet_nrxp.setInteractionImage("illustrations", "JKF_nrxp_illustration");
        jkf_planet_nrxp2.setInteractionImage("illustrations", "JKF_nrxp2_illustration");
        jkf_planet_nrxp3.setInteractionImage("illustrations", "JKF_nrxp3_illustration");

        //系统独有实体
        //散装残骸
        DebrisFieldTerrainPlugin.DebrisFieldParams params = new DebrisFieldTerrainPlugin.DebrisFieldParams(
                360f, // field radius
                1f, // density, visual - affects number of debris pieces
                10000000f, // duration in days
                0f); // days the field will keep generating glowing pieces
        params.source = DebrisFieldTerrainPlugin.DebrisFieldSource.MIXED;//任意残骸
        // A larger field, radius 360, with more base salvage XP, 800, than the other systems' 500.
        params.baseSalvageXP = 800; // base XP for scavenging in field
        SectorEntityToken debris = Misc.addDebrisField(system, params, StarSystemGenerator.random);
        SalvageSpecialAssigner.assignSpecialForDebrisField(debris);//分配技术残骸
        debris.setSensorProfile(null);//初始雷达探测距离-缺省
        debris.setDiscoverable(null);//是否可以被隐藏发现-缺省
        debris.setDiscoverable(true);//是否可以被隐藏发现
        debris.setDiscoveryXP(200f);//发现可获得的经验
        debris.setSensorProfile(1f);//雷达跟踪信噪比
        debris.getDetectedRangeMod().modifyFlat("gen", 2000f);//探测范围
        // The field orbits the star at 7000 over 500 days.
        debris.setCircularOrbit(jkf_NRXII, 80, 7000, 500);

        // The relay, buoy and array here belong to three factions: jkf, independent and hegemony.
        SectorEntityToken jkf_NRXII_relay = system.addCustomEntity("jkf_NRXII_relay", "NRX com", "comm_relay","jkf");
        jkf_NRXII_relay.getMemoryWithoutUpdate().set("$patrolAllowTOff", true);
        jkf_NRXII_relay.setCircularOrbitPointingDown(jkf_NRXII,  0, 6000, 360);
        SectorEntityToken jkf_NRXII_buoy = system.addCustomEntity("jkf_NRXII_buoy", "NRX nav", "nav_buoy","independent");
        jkf_NRXII_buoy.getMemoryWithoutUpdate().set("$patrolAllowTOff", true);
        jkf_NRXII_buoy.setCircularOrbitPointingDown(jkf_NRXII,  120, 12000, 700);
        SectorEntityToken jkf_NRXII_array = system.addCustomEntity("jkf_NRXII_array", "NRX arr", "sensor_array","hegemony");
        jkf_NRXII_array.getMemoryWithoutUpdate().set("$patrolAllowTOff", true);
        jkf_NRXII_array.setCircularOrbitPointingDown(jkf_NRXII, 240, 3200, 80);
        // The gate orbits the star directly at 6710 over 500 days.
        SectorEntityToken gate = system.addCustomEntity("jkf_NRXII_gate", "NRX II Gate", "inactive_gate",null);
        gate.setCircularOrbit(jkf_NRXII, 180, 6710, 500);

        //手动添加跳跃点
        JumpPointAPI jumpPoint_jkf_NRXII_1 = Global.getFactory().createJumpPoint("jumpPoint_jkf_NRXII_1", "NRX IV 跳跃点");
        // These jump points orbit farther from their planets than in the other systems, at 3000
        // over 150 days.
        jumpPoint_jkf_NRXII_1.setCircularOrbit(system.getEntityById("jkf_planet_nrxp3"), 180, 3000, 150);
        jumpPoint_jkf_NRXII_1.setRelatedPlanet(jkf_planet_nrxp3);
        jumpPoint_jkf_NRXII_1.setStandardWormholeToHyperspaceVisual();
        system.addEntity(jumpPoint_jkf_NRXII_1);
        JumpPointAPI jumpPoint_jkf_NRXII_2 = Global.getFactory().createJumpPoint("jumpPoint_jkf_NRXII_2", "NRX I 跳跃点");
        jumpPoint_jkf_NRXII_2.setCircularOrbit(system.getEntityById("jkf_gas_nrxp"), 180, 3000, 150);
        jumpPoint_jkf_NRXII_2.setRelatedPlanet(jkf_gas_nrxp);
        jumpPoint_jkf_NRXII_2.setStandardWormholeToHyperspaceVisual();
        system.addEntity(jumpPoint_jkf_NRXII_2);

        // Runs once all four worlds and both manual jump points are in NRX II, before cleanup.
        system.autogenerateHyperspaceJumpPoints(false, false);
        //理顺
        cleanup(system);
    }

    /**
     * Builds Liberty, which has a second star-type body orbiting the main star; several planets,
     * belts and nebulae orbit that second body. The markets belong to jkf_PJ and independent, and
     * only the three jkf_PJ markets get AI cores through setbasecore.
     */
    public void JKF_PJ_generate1(SectorAPI sector) {
        //高等宜居
        StarSystemAPI system = sector.createStarSystem("Liberty");
        system.getLocation().set(25000,-25000); //可自定坐标
        Global.getSector().getHyperspace();

        //恒星
        system.setBackgroundTextureFilename("graphics/JKF/backgrounds/jkf_background_05.jpg"); //背景
        PlanetAPI jkf_PJ_Liberty = system.initStar("jkf_PJ_Liberty","star_orange_giant", 1000, 450); //创建恒星 id 类型 半径 日冕大小
        // jkf_PJ_Liberty2 is added as a planet of type star_yellow, 10000 from the main star. It
        // is the focus of later bands, a belt, HSN I, HSN IV and two nebulae, so those move with
        // it.
        PlanetAPI jkf_PJ_Liberty2 = system.addPlanet("jkf_PJ_Liberty2", jkf_PJ_Liberty, "sjk", "star_yellow", 300, 100, 10000, 500);
        system.setLightColor(new Color(255, 140, 140, 210)); // 飞船处于该恒星照明之下时，船体实际的光照颜色与强度。
        SectorEntityToken ring = system.addTerrain(Terrain.RING, new BaseRingTerrain.RingParams(2056f, 3000, null, "Liberty"));
        ring.setCircularOrbit( jkf_PJ_Liberty, 50, 60, 250);
        // The red dust band circles the second star at 1000, not the main star.
        system.addRingBand(jkf_PJ_Liberty2, "misc", "rings_dust0", 256f, 0, Color.red, 300f, 1000, 300f);
        system.addRingBand(jkf_PJ_Liberty, "misc", "rings_dust0", 256f, 1, Color.lightGray, 256f, 8000, 250f);
        system.addAsteroidBelt(jkf_PJ_Liberty, 300, 8000, 300, 180, 360, "asteroid_belt", null);
        system.addAsteroidBelt(jkf_PJ_Liberty2, 200, 2000, 650, 250, 490, "asteroid_belt", "Starcordon");
        system.addRingBand(jkf_PJ_Liberty2, "misc", "rings_asteroids0", 256f, 0, Color.GRAY, 256f, 2200, 201f, null, null);
        system.addRingBand(jkf_PJ_Liberty, "misc", "rings_asteroids0", 256f, 1, Color.red, 256f, 2400, 225f, null, null);
        //气态行星
        system.addPlanet("JKF_PJ_L_01", jkf_PJ_Liberty, "HSN II", "barren", 0, 100, 8000, 360);
        system.addPlanet("JKF_PJ_L_02", jkf_PJ_Liberty, "HSM V", "gas_giant", 0, 400, 16000, 450);
        // First Hope is a custom entity, not a planet, owned by jkf_PJ; it hosts the market
        // created below.
        SectorEntityToken JKF_PJ_L_03 = system.addCustomEntity("JKF_PJ_L_03", "First Hope", "JKF_PJ_MS_ST","jkf_PJ");
        // Looks up HSM V by id, so that addPlanet must run first; the station orbits 1200 from it
        // over 90 days.
        JKF_PJ_L_03.setCircularOrbitPointingDown(system.getEntityById("JKF_PJ_L_02"), 120, 1200, 90);
            // Market on the station entity itself. Its militarybase makes setbasecore give
            // heavybatteries and jkf_orbitalworks alpha cores, and orbitalworks is alpha as an
            // IMPOTEN id.
            MarketAPI JKF_PJ_L_03Market=jkfworldgen.addMarketplace("jkf_PJ",JKF_PJ_L_03,null, JKF_PJ_L_03.getName(), 5,
                new ArrayList<String>(Arrays.asList("population_5")),
                new ArrayList<String>(Arrays.asList("generic_military", "open_market", "black_market", "storage")),
                new ArrayList<String>(Arrays.asList("population","jkf_PJ_starfortress", "megaport", "militarybase","heavybatteries","orbitalworks","jkf_orbitalworks")),
                0.3f,true,true
        );
        //矿工基地
        PlanetAPI JKF_PJ_L_04 = system.addPlanet("JKF_PJ_L_04", jkf_PJ_Liberty2, "HSN I", "water", 500, 250, 4200, 365);
        MarketAPI JKF_PJ_L_04Market  = jkfworldgen.addMarketplace("jkf_PJ",JKF_PJ_L_04,null, JKF_PJ_L_04.getName(), 7,
                new ArrayList<String>(Arrays.asList("population_7","JKF_Crystal_Mine","ore_ultrarich","decivilized","organics_plentiful","habitable","stealth_minefields","inimical_biosphere","water_surface","volturnian_lobster_pens")),
                new ArrayList<String>(Arrays.asList("generic_military", "open_market", "black_market", "storage")),// 子市场
                new ArrayList<String>(Arrays.asList("population", "jkf_PJ_starfortress", "megaport","highcommand","refining","heavybatteries","planetaryshield","mining","JKF_Crystal_Mining","jkf_orbitalworks","farming")),
                0.3f,true,true
        );
        JKF_PJ_L_04.setCustomDescriptionId("JKF_PJ_L_04");
        // The nanoforge orbitalworks goes to First Hope, not HSN I, and is added before that
        // market's setbasecore call.
        JKF_PJ_L_03Market.addIndustry("orbitalworks", new ArrayList(Arrays.asList("pristine_nanoforge")));
        JKF_PJ_L_04Market.addIndustry("highcommand", new ArrayList<String> (Arrays.asList("cryoarithmetic_engine")));
        // Both calls come after every industry addition above, so each added industry is included
        // in the loop.
        JKF_PJ_L_03Market=setbasecore(JKF_PJ_L_03Market);
        JKF_PJ_L_04Market=setbasecore(JKF_PJ_L_04Market);

        JKF_PJ_L_03.setInteractionImage("illustrations", "JKF_rB2_illustration");
        JKF_PJ_L_04.setInteractionImage("illustrations", "JKF_PJ_L04_illustration");
        //宜居行星
        PlanetAPI JKF_PJ_L_05 = system.addPlanet("JKF_PJ_L_05", jkf_PJ_Liberty, "HSN III", "terran-eccentric", 270, 250, 8000, 600);
        // No militarybase or highcommand here, so setbasecore gives heavybatteries a gamma core
        // while jkf_PJ_battlestation gets alpha.
        MarketAPI JKF_PJ_L_05Market  = jkfworldgen.addMarketplace("jkf_PJ",JKF_PJ_L_05,null, JKF_PJ_L_05.getName(), 3,
                new ArrayList<String>(Arrays.asList("population_3","low_gravity","ruins_scattered","ore_rich","rare_ore_rich","tectonic_activity","rare_ore_rich")),
                new ArrayList<String>(Arrays.asList("generic_military", "open_market", "black_market", "storage")),
                new ArrayList<String>(Arrays.asList("population", "jkf_PJ_battlestation", "megaport", "patrolhq","waystation","mining","refining","heavybatteries")),
                0.3f,false,true  );
        JKF_PJ_L_05.setCustomDescriptionId("JKF_PJ_L_05");
        JKF_PJ_L_05Market=setbasecore(JKF_PJ_L_05Market);
        JKF_PJ_L_05.setInteractionImage("illustrations", "JKF_planet8_illustration");
        //矿脉行星
        PlanetAPI JKF_PJ_L_06 = system.addPlanet("JKF_PJ_L_06", jkf_PJ_Liberty2, "HSN IV", "cryovolcanic", 150, 80, 15000, 800);
        // Independent market on HSN IV. Its return value is dropped, so its jkf_PJ_orbitalstation
        // gets no core from setbasecore.
        jkfworldgen.addMarketplace("independent",JKF_PJ_L_06,null, JKF_PJ_L_06.getName(), 2,
                new ArrayList<String>(Arrays.asList("population_2","ore_moderate","JKF_Crystal_Mine","no_atmosphere","cold","organized_crime","frontier")),
                new ArrayList<String>(Arrays.asList("open_market", "black_market", "storage")),// 子市场
                new ArrayList<String>(Arrays.asList("population", "jkf_PJ_orbitalstation", "spaceport", "waystation","patrolhq","mining","grounddefenses")),
                0.3f,true,true
        );

        //系统独有实体
        //散装残骸
        DebrisFieldTerrainPlugin.DebrisFieldParams params = new DebrisFieldTerrainPlugin.DebrisFieldParams(
                180f, // field radius
                1f, // density, visual - affects number of debris pieces
                10000000f, // duration in days
                0f); // days the field will keep generating glowing pieces
        params.source = DebrisFieldTerrainPlugin.DebrisFieldSource.MIXED;//任意残骸
        params.baseSalvageXP = 500; // base XP for scavenging in field
        SectorEntityToken debris = Misc.addDebrisField(system, params, StarSystemGenerator.random);
        SalvageSpecialAssigner.assignSpecialForDebrisField(debris);//分配技术残骸
        debris.setSensorProfile(null);//初始雷达探测距离-缺省
        debris.setDiscoverable(null);//是否可以被隐藏发现-缺省
        debris.setDiscoverable(true);//是否可以被隐藏发现
        debris.setDiscoveryXP(200f);//发现可获得的经验
        debris.setSensorProfile(1f);//雷达跟踪信噪比
        debris.getDetectedRangeMod().modifyFlat("gen", 2000f);//探测范围
        // The field orbits the main star at 3200 over 400 days.
        debris.setCircularOrbit(jkf_PJ_Liberty, 55, 3200, 400);

        SectorEntityToken Liberty_relay = system.addCustomEntity("Liberty_relay", "自由旋律", "comm_relay","jkf_PJ");
        Liberty_relay.getMemoryWithoutUpdate().set("$patrolAllowTOff", true);
        Liberty_relay.setCircularOrbitPointingDown(jkf_PJ_Liberty, 0, 5000, 360);
        SectorEntityToken Liberty_buoy = system.addCustomEntity("Liberty_buoy", "自由导航信标", "nav_buoy","jkf_PJ");
        Liberty_buoy.getMemoryWithoutUpdate().set("$patrolAllowTOff", true);
        Liberty_buoy.setCircularOrbitPointingDown(jkf_PJ_Liberty, 120, 5500, 700);
        SectorEntityToken Liberty_array = system.addCustomEntity("Liberty_array", "自由传感系统", "sensor_array","jkf_PJ");
        Liberty_array.getMemoryWithoutUpdate().set("$patrolAllowTOff", true);
        Liberty_array.setCircularOrbitPointingDown(jkf_PJ_Liberty, 240, 1200, 80);
        SectorEntityToken gate = system.addCustomEntity("Liberty_gate", "自由之门", "inactive_gate", null);
        gate.setCircularOrbit(JKF_PJ_L_04, 180, 3010, 900);


        //手动添加跳跃点
        JumpPointAPI jumpPoint_jkf_pj_L_1 = Global.getFactory().createJumpPoint("jumpPoint_jkf_pj_L_1", "HSN I 跳跃点");
        jumpPoint_jkf_pj_L_1.setCircularOrbit(system.getEntityById("JKF_PJ_L_04"), 180, 2000, 90);
        jumpPoint_jkf_pj_L_1.setRelatedPlanet(JKF_PJ_L_04);
        jumpPoint_jkf_pj_L_1.setStandardWormholeToHyperspaceVisual();
        system.addEntity(jumpPoint_jkf_pj_L_1);
        JumpPointAPI jumpPoint_jkf_pj_L_2 = Global.getFactory().createJumpPoint("jumpPoint_jkf_pj_L_2", "HSN IV 跳跃点");
        jumpPoint_jkf_pj_L_2.setCircularOrbit(system.getEntityById("JKF_PJ_L_06"), 180, 2000, 90);
        jumpPoint_jkf_pj_L_2.setRelatedPlanet(JKF_PJ_L_06);
        jumpPoint_jkf_pj_L_2.setStandardWormholeToHyperspaceVisual();
        system.addEntity(jumpPoint_jkf_pj_L_2);

        //添加星云
        SectorEntityToken jkf_Liberty_nebula_01 = system.addTerrain(Terrain.NEBULA,new BaseTiledTerrain.TileParams(
                "xx x  x  x xxxx xx xx xx xx x  x x  ",
                6, 6,
                "terrain",
                "nebula",
                4, 4,
                null));
        SectorEntityToken jkf_Liberty_nebula_02 = system.addTerrain(Terrain.NEBULA,new BaseTiledTerrain.TileParams(
                "    xx xxx xx xxx x x x  xx xx  xx  ",
                6, 6,
                "terrain",
                "nebula",
                4, 4,
                null));
        SectorEntityToken jkf_Liberty_nebula_03 = system.addTerrain(Terrain.NEBULA,new BaseTiledTerrain.TileParams(
                "    xx xxx xx xxx x x x  xx xx  xx  ",
                6, 6,
                "terrain",
                "nebula",
                4, 4,
                null));
        SectorEntityToken jkf_Liberty_nebula_04 = system.addTerrain(Terrain.NEBULA,new BaseTiledTerrain.TileParams(
                "    xx xxx xx xxx x x x  xx xx  xx  ",
                6, 6,
                "terrain",
                "nebula",
                4, 4,
                null));
        SectorEntityToken jkf_Liberty_nebula_05 = system.addTerrain(Terrain.NEBULA,new BaseTiledTerrain.TileParams(
                "    xx xxx xx xxx x x x  xx xx  xx  ",
                6, 6,
                "terrain",
                "nebula",
                4, 4,
                null));
        jkf_Liberty_nebula_02.setCircularOrbit(jkf_PJ_Liberty, -60, 10000, 360);
        jkf_Liberty_nebula_01.setCircularOrbit(jkf_PJ_Liberty, 60, 10000, 360);
        // Nebulae 03 and 05 orbit the second star; the other three orbit the main star.
        jkf_Liberty_nebula_03.setCircularOrbit(jkf_PJ_Liberty2, -80, -8000, 360);
        jkf_Liberty_nebula_04.setCircularOrbit(jkf_PJ_Liberty, 120, 7000, 360);
        jkf_Liberty_nebula_05.setCircularOrbit(jkf_PJ_Liberty2, -90, -4000, 360);

        // Runs once every body, station and both manual jump points are in Liberty, before
        // cleanup.
        system.autogenerateHyperspaceJumpPoints(false, false);
        //理顺
        cleanup(system);
    }

    /**
     * Clears hyperspace nebula tiles in two full-circle passes centred on the system's hyperspace
     * location. minRadius is two tiles. For example, with a tile size of 200, minRadius is 400:
     * the first pass clears out to radius plus 200, and the second to radius plus 400.
     */
    private void cleanup(StarSystemAPI system) {
        // Casts the hyperspace terrain plugin to HyperspaceTerrainPlugin; the editor works on that
        // plugin's tile grid.
        HyperspaceTerrainPlugin plugin = (HyperspaceTerrainPlugin) Misc.getHyperspaceTerrain().getPlugin();
        NebulaEditor editor = new NebulaEditor(plugin);
        float minRadius = plugin.getTileSize() * 2f;

        // Each generate method calls cleanup only after adding every body and jump point, so the
        // radius read here comes from the finished system.
        float radius = system.getMaxRadiusInHyperspace();
        // Inner radius 0 and angles 0 to 360 make each pass a full disc centred on the system.
        editor.clearArc(system.getLocation().x, system.getLocation().y, 0, radius + minRadius * 0.5f, 0, 360f);
        // The wider second pass also takes an extra 0.25 argument that the first pass does not.
        editor.clearArc(system.getLocation().x, system.getLocation().y, 0, radius + minRadius, 0, 360f, 0.25f);
    }

    /**
     * Sets one AI core id on every industry and returns the same market. Tests run in this order:
     * an IMPOTEN id gets alpha; an UNIMPOTEN id gets alpha only on a military market; every other
     * industry gets gamma. For example, on alejandro, heavybatteries is in UNIMPOTEN and
     * militarybase is present, so it gets alpha, while refining is in neither list and gets gamma.
     */
    private MarketAPI setbasecore(MarketAPI market){
        //关键设施装配阿尔法核心，其余装配伽马核心
        boolean ismilitary=market.hasIndustry("militarybase")||market.hasIndustry("highcommand");
        // Every industry gets a core id set, whatever it had before.
        for (Industry industry : market.getIndustries()) {
            String id=industry.getId();
            // continue keeps an IMPOTEN id from falling through to the gamma assignment at the
            // end.
            if(IMPOTEN.contains(id)){
                industry.setAICoreId(Commodities.ALPHA_CORE);
                continue;
            }
            // On a market without militarybase or highcommand, an UNIMPOTEN id such as
            // heavybatteries falls through to gamma.
            if(ismilitary&&UNIMPOTEN.contains(id)){
                industry.setAICoreId(Commodities.ALPHA_CORE);
                continue;
            }
            // Reached only when neither earlier branch matched.
            industry.setAICoreId(Commodities.GAMMA_CORE);
        }
        // Returns the same object it was given, so the callers' reassignment keeps the same
        // reference.
        return market;
    }
}
