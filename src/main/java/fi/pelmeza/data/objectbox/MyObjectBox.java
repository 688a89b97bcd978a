/*
 * Describes the local ObjectBox schema in code and hands it to a store builder. builder() calls
 * getModel(), which creates a ModelBuilder, records the highest entity, index and relation ids,
 * runs one helper per entity, and then serializes the model to bytes. builder() wraps those bytes
 * in a BoxStoreBuilder and registers the same fourteen entities' companion instances. Each helper
 * names an entity with an (id, uid) pair, adds its properties with their own (id, uid) pairs, and
 * closes with entityDone. Entities point at each other by entity name or by entity id and uid:
 * games to layouts, layouts to courses and fairways, players to games and users, scores to players
 * and fairways, and messages to other users.
 */
package fi.pelmeza.data.objectbox;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Builds the ObjectBox data model (entities, properties, relations and indexes) and registers
 * the entities with a store builder.
 */
public class MyObjectBox {

    /**
     * Smallest entity: a key property and one url property. The lastPropertyId pair repeats the id
     * and uid of url, the highest-numbered property. Every helper here follows that pattern, so
     * adding a property with a higher id means updating lastPropertyId to match it.
     */
    private static void buildEntityDefaultPicBox(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DefaultPicBox");
        entityBuilder.id(6, 4854760175910466788L).lastPropertyId(2, 2972305259971791700L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 5611441440794209135L).flags(1);
        entityBuilder.property("url", 9).id(2, 2972305259971791700L);
        entityBuilder.entityDone();
    }

    private static void buildEntityFairwayBox(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("FairwayBox");
        // Property ids skip 5 here (1–4, then 6–9), so a property's local id is a stable key and
        // not its position in the list. lastPropertyId names 9, the highest id.
        entityBuilder.id(5, 2166306143796388186L).lastPropertyId(9, 7229436327056802717L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 2223735093743260029L).flags(1);
        // This GId carries flags value 10 and index 15. The GId properties of GameBox, MessageBox,
        // NewCourseBox, NewCourseLayoutBox, PlayerBox and UserBox use 32810 instead.
        entityBuilder.property("GId", 5).id(2, 4522055382274598029L).flags(10).indexId(15, 1201388278701821951L);
        entityBuilder.property("number", 5).id(3, 332642147544388740L);
        entityBuilder.property("par", 5).id(4, 7276772911845550585L);
        entityBuilder.property("distance", 5).id(6, 7188611280462885742L).flags(2);
        entityBuilder.property("distance_calc", 5).id(7, 5943950744400916316L).flags(2);
        entityBuilder.property("elevation", 5).id(8, 5797342178246240018L).flags(2);
        entityBuilder.property("elevation_calc", 5).id(9, 7229436327056802717L).flags(2);
        entityBuilder.entityDone();
    }

    /**
     * The order of declarations does not follow property ids. For example, messageCount (17) sits
     * between thread (6) and owner (7), and ids 13, 15, 21, 23 and 25 are absent. lastPropertyId
     * is still the highest id, 26.
     */
    private static void buildEntityGameBox(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("GameBox");
        entityBuilder.id(2, 7351267252214190293L).lastPropertyId(26, 4154693836423259871L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 2534746994695541385L).flags(1);
        entityBuilder.property("GId", 5).id(2, 2729852013353806261L).flags(32810).indexId(3, 5450856270178264232L);
        entityBuilder.property("name", 9).id(3, 7176181756311039802L);
        entityBuilder.property("started", 10).id(4, 6061839459356781147L);
        entityBuilder.property("ended", 10).id(5, 2723248788867127839L);
        entityBuilder.property("thread", 9).id(6, 3613782884277267545L);
        entityBuilder.property("messageCount", 5).id(17, 1258721176892775247L).flags(2);
        entityBuilder.property("owner", 5).id(7, 883646634207803402L);
        entityBuilder.property("GStatus", 9).id(8, 2280131146645522231L);
        entityBuilder.property("startLat", 8).id(9, 2161743024229905259L).flags(2);
        entityBuilder.property("startLng", 8).id(10, 7004785808835575288L).flags(2);
        entityBuilder.property("gamePlanId", 5).id(11, 3363831610808875520L).flags(2);
        entityBuilder.property("editable", 1).id(12, 6127434528616206907L).flags(2);
        entityBuilder.property("score_config", 9).id(16, 4028906655775944054L);
        entityBuilder.property("team_throw_order_config", 9).id(19, 8421577638911773637L);
        entityBuilder.property("fairway_playing_order", 9).id(18, 4049033497953136883L);
        entityBuilder.property("stealth_mode", 1).id(20, 4928291112153295734L).flags(2);
        entityBuilder.property("automatic_ending", 1).id(22, 3892246137425162818L);
        entityBuilder.property("putting_stats", 1).id(24, 5035549631008045039L);
        entityBuilder.property("include_in_rating", 1).id(26, 4154693836423259871L).flags(2);
        // Relation property: layoutId stores the target object's id, "NewCourseLayoutBox" names
        // the target entity and "layout" names the relation. It has its own index, 22.
        entityBuilder.property("layoutId", "NewCourseLayoutBox", "layout", 11).id(14, 8530107912972506848L).flags(1544).indexId(22, 559274598546771822L);
        entityBuilder.entityDone();
    }

    /**
     * The key property here is named ObjectId rather than id.
     */
    private static void buildEntityIAPValidateBox(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("IAPValidateBox");
        entityBuilder.id(12, 6176504069939554213L).lastPropertyId(4, 8914738707705298955L);
        entityBuilder.flags(1);
        // Its flags value is 129 rather than the 1 used on the key of most entities. OtherUserBox
        // and PlayTimeEstimateBox use 129 on their first property too.
        entityBuilder.property("ObjectId", 6).id(1, 2276909573919025274L).flags(129);
        entityBuilder.property("purchase_token", 9).id(2, 2409193449180380290L);
        entityBuilder.property("google_product_id", 9).id(3, 8420245756568831937L);
        entityBuilder.property("order_id", 9).id(4, 8914738707705298955L);
        entityBuilder.entityDone();
    }

    /**
     * Entity id 1. It links each message to an OtherUserBox through the relation at the end of the
     * property list.
     */
    private static void buildEntityMessageBox(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("MessageBox");
        entityBuilder.id(1, 5318390860456711657L).lastPropertyId(9, 416920607772252261L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 2258666127171604047L).flags(1);
        entityBuilder.property("GId", 5).id(2, 6090299607391401491L).flags(32810).indexId(1, 3751786757135451384L);
        entityBuilder.property("threadKey", 9).id(3, 4626084689798920110L);
        entityBuilder.property("text", 9).id(4, 4783329025217257734L);
        entityBuilder.property("status", 9).id(5, 9193909914559962841L);
        entityBuilder.property("GStatus", 9).id(6, 1535161097592844578L);
        entityBuilder.property("created", 10).id(7, 8467582281891943803L);
        entityBuilder.property("friendLocalId", 6).id(8, 6550153445388740220L).flags(2);
        // Points at OtherUserBox, whose first property is GId rather than id. This relation
        // property is also the highest-numbered one (9), which is why its uid reappears in
        // lastPropertyId.
        entityBuilder.property("otherWriterBoxId", "OtherUserBox", "otherWriterBox", 11).id(9, 416920607772252261L).flags(1544).indexId(2, 19435625866560127L);
        entityBuilder.entityDone();
    }

    /**
     * No property is declared for NewCourseBox's list of layouts. That list is a backlink resolved
     * through the courseBox relation declared in buildEntityNewCourseLayoutBox, so only the layout
     * side stores the link. Property ids 12 and 14 are absent, and distance (13) comes after
     * adder_name (16).
     */
    private static void buildEntityNewCourseBox(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("NewCourseBox");
        entityBuilder.id(13, 4617968081803762908L).lastPropertyId(16, 5934128583752657468L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 2297856205115847482L).flags(1);
        entityBuilder.property("GId", 5).id(2, 6304073143621359502L).flags(32810).indexId(18, 8944991567348828315L);
        entityBuilder.property("name", 9).id(3, 873143741829960421L);
        entityBuilder.property("address", 9).id(4, 2904749116986628786L);
        entityBuilder.property("city", 9).id(5, 2525796025778863233L);
        entityBuilder.property("latitude", 8).id(6, 3769983465406950945L).flags(2);
        entityBuilder.property("longitude", 8).id(7, 7208045712997634782L).flags(2);
        entityBuilder.property("created", 10).id(8, 3149935567924549190L);
        entityBuilder.property("changed", 10).id(9, 3537286817093023830L);
        entityBuilder.property("closed", 10).id(10, 1561790115496408694L);
        entityBuilder.property("countryCode", 9).id(11, 3344635815016928627L);
        entityBuilder.property("adder_id", 5).id(15, 3587106679775967172L).flags(2);
        entityBuilder.property("adder_name", 9).id(16, 5934128583752657468L);
        entityBuilder.property("distance", 8).id(13, 8881903075310568156L).flags(2);
        entityBuilder.entityDone();
    }

    /**
     * Central entity of the course data: GameBox points at it through "layout", it points at
     * NewCourseBox through "courseBox", and it holds a to-many relation to FairwayBox.
     */
    private static void buildEntityNewCourseLayoutBox(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("NewCourseLayoutBox");
        entityBuilder.id(14, 6971413311567514212L).lastPropertyId(20, 7003264315914092113L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 3340705150662159317L).flags(1);
        entityBuilder.property("GId", 5).id(2, 6694070930466717813L).flags(32810).indexId(19, 244189709955212579L);
        entityBuilder.property("name", 9).id(3, 6087416793170671961L);
        entityBuilder.property("length", 5).id(4, 1614399137734423648L);
        entityBuilder.property("visibility", 9).id(5, 1285815617317967045L);
        entityBuilder.property("created", 10).id(6, 6701560807647182178L);
        entityBuilder.property("changed", 10).id(7, 3924144827045950385L);
        entityBuilder.property("closed", 10).id(8, 1603153563977930605L);
        entityBuilder.property("permanently_closed", 1).id(16, 1972009710606139529L);
        entityBuilder.property("adder_id", 5).id(14, 7356131503710027792L).flags(2);
        entityBuilder.property("adder_name", 9).id(15, 4702798017325991557L);
        entityBuilder.property("course_location", 5).id(10, 5367005472349224990L).flags(2);
        entityBuilder.property("course_map_url", 9).id(11, 6998354669249556539L);
        entityBuilder.property("played", 1).id(13, 2226747322828439193L);
        entityBuilder.property("virtualFairwayMap", 1).id(17, 6037692141430191716L);
        entityBuilder.property("pace_of_play", 9).id(18, 6090302989918979164L);
        entityBuilder.property("meta_virtual_map_available", 1).id(19, 1141784973825572200L);
        entityBuilder.property("popularity", 5).id(20, 7003264315914092113L).flags(2);
        // The relation name "courseBox" declared here is the one that the @Backlink on
        // NewCourseBox.courseLayoutBoxes refers to. Renaming it breaks that backlink.
        entityBuilder.property("courseBoxId", "NewCourseBox", "courseBox", 11).id(12, 4300717082952757163L).flags(1544).indexId(20, 2028447569024634299L);
        // Arguments: relation name, relation id 2 with its uid, then the target entity's id and
        // uid. Here 5 and 2166306143796388186 are exactly FairwayBox's entity pair from
        // buildEntityFairwayBox, which is how the target is identified.
        entityBuilder.relation("fairwayBoxes", 2, 3916100818083876336L, 5, 2166306143796388186L);
        entityBuilder.entityDone();
    }

    /**
     * No property is named id. GId takes property id 1 and the same type code 6 as other entities'
     * id properties, and it is the target that MessageBox's otherWriterBoxId relation resolves to.
     */
    private static void buildEntityOtherUserBox(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("OtherUserBox");
        entityBuilder.id(9, 6724285919874632974L).lastPropertyId(5, 6014014323429054317L);
        entityBuilder.flags(1);
        entityBuilder.property("GId", 6).id(1, 5831433548846846110L).flags(129);
        entityBuilder.property("name", 9).id(2, 6894064051163045264L);
        entityBuilder.property("pic", 9).id(3, 2652943226431514703L);
        entityBuilder.property("frame", 9).id(4, 3738009725476592441L);
        entityBuilder.property("usertype", 9).id(5, 6014014323429054317L);
        entityBuilder.entityDone();
    }

    /**
     * layout_id is a plain value, not a relation property, so no target entity or index is
     * declared for it.
     */
    private static void buildEntityPlayTimeEstimateBox(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("PlayTimeEstimateBox");
        entityBuilder.id(16, 8780613719095840528L).lastPropertyId(6, 2406474155735796971L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 3900943134130541119L).flags(129);
        entityBuilder.property("layout_id", 5).id(2, 1264010149877774971L);
        entityBuilder.property("group_size", 5).id(3, 1674073060758364769L).flags(2);
        entityBuilder.property("value", 5).id(4, 6156777534971433344L).flags(2);
        entityBuilder.property("variation", 5).id(5, 6185656385410058738L).flags(2);
        entityBuilder.property("saved", 10).id(6, 2406474155735796971L);
        entityBuilder.entityDone();
    }

    private static void buildEntityPlayerBox(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("PlayerBox");
        // Property ids 3, 4, 5, 8 and 10 are absent. The highest id, 12 (group), is the one
        // repeated in lastPropertyId.
        entityBuilder.id(7, 6193848140267146999L).lastPropertyId(12, 458603578809279390L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 2026887256739184129L).flags(1);
        entityBuilder.property("GId", 5).id(2, 3914389039606344662L).flags(32810).indexId(8, 8259162528208443540L);
        entityBuilder.property("hcpThrows", 5).id(6, 578531773147029705L).flags(2);
        entityBuilder.property("hcpFairway", 7).id(11, 4570591508205839559L).flags(2);
        entityBuilder.property("DNF", 1).id(7, 7401848605548327256L);
        entityBuilder.property("group", 9).id(12, 458603578809279390L);
        // Indexed relation from a player to its GameBox, using index 10.
        entityBuilder.property("gameBoxId", "GameBox", "gameBox", 11).id(9, 7107029436435090132L).flags(1544).indexId(10, 3140575774408998893L);
        // To-many relation with relation id 3. Its target pair, 3 and 8918064224115498126, is
        // UserBox's entity pair. The same relation pair is repeated in getModel's lastRelationId.
        entityBuilder.relation("users", 3, 252999361955664941L, 3, 8918064224115498126L);
        entityBuilder.entityDone();
    }

    /**
     * The key property is ObjectId. The property named "id" is an ordinary property and not the
     * key.
     */
    private static void buildEntityPurchaseBox(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("PurchaseBox");
        entityBuilder.id(11, 3230395599344674410L).lastPropertyId(11, 2097392696994236481L);
        entityBuilder.flags(1);
        entityBuilder.property("ObjectId", 6).id(1, 8570626929473874835L).flags(1);
        entityBuilder.property("id", 9).id(2, 3875160387872052276L);
        entityBuilder.property("updated", 10).id(3, 9149531845825284716L);
        entityBuilder.property("product_name", 9).id(4, 1874658365744260490L);
        // The only indexed property in this entity: index 17, with its own flags value 2080.
        entityBuilder.property("product_id", 9).id(5, 373081008927870375L).flags(2080).indexId(17, 159340379662387702L);
        entityBuilder.property("subscription_start", 10).id(6, 6709548032879944469L);
        entityBuilder.property("subscription_end", 10).id(7, 7371075563916821643L);
        entityBuilder.property("autorenews", 1).id(8, 590576156920492629L);
        entityBuilder.property("pause_scheduled_until", 10).id(9, 8427075846558378836L);
        entityBuilder.property("grace_period", 1).id(10, 2718193897011653249L);
        entityBuilder.property("on_hold", 1).id(11, 2097392696994236481L);
        entityBuilder.entityDone();
    }


    /**
     * Entity id 17 is the highest in the model, and its pair is the one passed to lastEntityId in
     * getModel. fairwayGId holds a fairway's GId as a plain value with no index, and property ids
     * 2 and 5 are absent.
     */
    private static void buildEntityRoutePointBox(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("RoutePointBox");
        entityBuilder.id(17, 2686782267537236518L).lastPropertyId(8, 983591134695542044L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 169282376086008180L).flags(1);
        entityBuilder.property("fairwayGId", 5).id(7, 6795395131024796262L);
        entityBuilder.property("lat", 7).id(3, 8344003196736065782L).flags(2);
        entityBuilder.property("lng", 7).id(4, 2871739185469976249L).flags(2);
        entityBuilder.property("seaLevelAltitude", 5).id(8, 983591134695542044L).flags(2);
        entityBuilder.property("type", 9).id(6, 4744281869343871644L);
        entityBuilder.entityDone();
    }

    /**
     * Each score is tied to one PlayerBox and one FairwayBox through two indexed relation
     * properties (indexes 11 and 12). Property ids 8 and 9 are absent.
     */
    private static void buildEntityScoreBox(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ScoreBox");
        entityBuilder.id(8, 5645969203573307201L).lastPropertyId(11, 6773367209235497815L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 4102020387044433397L).flags(1);
        entityBuilder.property("throwAmount", 5).id(2, 1253594193976175801L).flags(2);
        entityBuilder.property("GStatus", 9).id(3, 516155060384689878L);
        entityBuilder.property("increment", 5).id(4, 3902126838089397649L);
        entityBuilder.property("changed", 10).id(5, 1687013045067690041L);
        entityBuilder.property("penalty", 1).id(10, 4557457293478151039L);
        entityBuilder.property("putts", 30).id(11, 6773367209235497815L).flags(2);
        entityBuilder.property("playerBoxId", "PlayerBox", "playerBox", 11).id(6, 234419481637004037L).flags(1544).indexId(11, 3173178223169517637L);
        entityBuilder.property("fairwayBoxId", "FairwayBox", "fairwayBox", 11).id(7, 8470878289077337709L).flags(1544).indexId(12, 8766446057963142385L);
        entityBuilder.entityDone();
    }

    private static void buildEntityUserBox(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserBox");
        // Entity pair 3 / 8918064224115498126 is the one PlayerBox's "users" relation names as its
        // target.
        entityBuilder.id(3, 8918064224115498126L).lastPropertyId(16, 7743116849081758706L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 43462176958488066L).flags(1);
        entityBuilder.property("GId", 5).id(2, 5868048688630957094L).flags(32810).indexId(5, 3790861247494625695L);
        entityBuilder.property("name", 9).id(3, 4749420869116344507L);
        entityBuilder.property("firstName", 9).id(4, 2601053078668527305L);
        entityBuilder.property("lastName", 9).id(5, 8360056733488489228L);
        entityBuilder.property("userName", 9).id(6, 8897035189461095755L);
        entityBuilder.property("pic", 9).id(7, 5631103852804723894L);
        entityBuilder.property("frame", 9).id(13, 1601310161759354774L);
        entityBuilder.property("screenName", 9).id(8, 3988460862989554957L);
        entityBuilder.property("type", 9).id(9, 1171059601810029521L);
        entityBuilder.property("status", 9).id(10, 6728614019627766859L);
        entityBuilder.property("GStatus", 9).id(11, 350844819403614744L);
        entityBuilder.property("combinationCode", 9).id(12, 8635580471105057022L);
        entityBuilder.property("hideGameNotifications", 1).id(14, 92476221726990826L);
        entityBuilder.property("hideGamePlanNotifications", 1).id(15, 4023417719070930863L);
        entityBuilder.property("muted", 1).id(16, 7743116849081758706L);
        entityBuilder.entityDone();
    }

    /** Creates a store builder with the model and all entities registered. */
    public static BoxStoreBuilder builder() {
        // getModel() runs on every builder() call, so each call rebuilds the model bytes. The
        // registrations below list the same fourteen entities in the same order as getModel's
        // helpers.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(DefaultPicBox_.__INSTANCE);
        builder.entity(FairwayBox_.__INSTANCE);
        builder.entity(GameBox_.__INSTANCE);
        builder.entity(IAPValidateBox_.__INSTANCE);
        builder.entity(MessageBox_.__INSTANCE);
        builder.entity(NewCourseBox_.__INSTANCE);
        builder.entity(NewCourseLayoutBox_.__INSTANCE);
        builder.entity(OtherUserBox_.__INSTANCE);
        builder.entity(PlayTimeEstimateBox_.__INSTANCE);
        builder.entity(PlayerBox_.__INSTANCE);
        builder.entity(PurchaseBox_.__INSTANCE);
        builder.entity(RoutePointBox_.__INSTANCE);
        builder.entity(ScoreBox_.__INSTANCE);
        builder.entity(UserBox_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The three last-id pairs are set before any entity is added. The entity pair equals
        // RoutePointBox's (17) and the relation pair equals PlayerBox's "users" relation (3).
        modelBuilder.lastEntityId(17, 2686782267537236518L);
        modelBuilder.lastIndexId(24, 4637258200802075167L);
        modelBuilder.lastRelationId(3, 252999361955664941L);
        buildEntityDefaultPicBox(modelBuilder);
        buildEntityFairwayBox(modelBuilder);
        buildEntityGameBox(modelBuilder);
        buildEntityIAPValidateBox(modelBuilder);
        buildEntityMessageBox(modelBuilder);
        buildEntityNewCourseBox(modelBuilder);
        buildEntityNewCourseLayoutBox(modelBuilder);
        buildEntityOtherUserBox(modelBuilder);
        buildEntityPlayTimeEstimateBox(modelBuilder);
        buildEntityPlayerBox(modelBuilder);
        buildEntityPurchaseBox(modelBuilder);
        buildEntityRoutePointBox(modelBuilder);
        buildEntityScoreBox(modelBuilder);
        buildEntityUserBox(modelBuilder);
        // Serializes every entity added above. Each helper has already called entityDone, so no
        // entity is left open at this point.
        return modelBuilder.build();
    }
}
