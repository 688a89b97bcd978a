/*
 * In-memory cache of score distribution models keyed by course id. It is held in a lazily created
 * single instance, so every caller in the process sees the same entries.
 */
package fi.pelmeza.data;

import fi.pelmeza.data.dash.CourseScoreDistributionModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoryBasedScoreDistribution {
    private static MemoryBasedScoreDistribution instance = null;

    /**
     * Created on the first set; while it is still null, the getter treats every lookup as a miss.
     */
    private Map<Integer, List<CourseScoreDistributionModel>> memoryMap;

    private MemoryBasedScoreDistribution() {
    }

    public static MemoryBasedScoreDistribution getInstance() {
        if (instance==null) {
            instance = new MemoryBasedScoreDistribution();
        }
        return instance;
    }

    public List<CourseScoreDistributionModel> getCourseScoreDistributionModel(int course_id) {
        // Returns null both when nothing has been stored yet and for an unknown course id. A null
        // list stored for a course also reads back as null.
        if (memoryMap!=null && memoryMap.containsKey(course_id)) {
            return  memoryMap.get(course_id);
        } else {
            return null;
        }
    }

    public void setCourseScoreDistributionModel(int course_id, List<CourseScoreDistributionModel> models) {
        if (memoryMap==null) {
            memoryMap = new HashMap<>();
        }
        // put replaces any earlier list for the same course id. For example, storing twice for
        // course 7 keeps only the second list.
        memoryMap.put(course_id, models);
    }

}
