<#function title f><#return f?replace("([A-Z])", " $1", "r")?lower_case?cap_first></#function>
<#function label opts v><#list opts as o><#if o.value == v><#return o.label></#if></#list><#return v></#function>
<#assign i = inspection>
<h2>Inspection of ${(building.buildingLocation.street1)!""}, ${(building.buildingLocation.city)!""}</h2>
<p><a href="/building/${building.id?c}">Building</a> | <a href="/inspection/${i.id?c}/edit">Edit</a> | <a href="/inspection/${i.id?c}/delete">Delete</a></p>
<table>
<tr><th>Date</th><td>${(i.inspectionDate?string("yyyy-MM-dd h:mm a"))!}</td></tr>
<tr><th>Inspector</th><td>${i.inspector!}</td></tr>
<#list ["roofDrain", "seepageCollection", "sump", "footingDrain", "inspectionResult"] as f>
<tr><th>${title(f)}</th><td>${label(.vars[f + "Options"], (i[f].name())!"")}</td></tr>
</#list>
<tr><th>Fix violation by</th><td>${(i.violationFixByDate?string("yyyy-MM-dd"))!}</td></tr>
<tr><th>Comments</th><td>${i.comments!}</td></tr>
<#list ["lateralInspectionConducted", "footingInspectionResult", "notDeterminedReason", "pipeDiameter", "pipeMaterial", "cctvStart", "cctvStartFromWallDistance", "hasRoots", "rootLocation", "hasDeposits", "depositsLocation", "hasChipsCracks", "chipsCracksLocation", "offsetJoints", "offsetJointsLocation", "hasSagsDeflections", "sagsDeflectionsLocation", "hasSuspectFoundationDrainsTaps", "suspectFoundationDrainsTaps"] as f>
<#assign v = i[f]!"">
<tr><th>${title(f)}</th><td>${v?is_boolean?then(v?string("yes", "no"), v)}</td></tr>
</#list>
</table>
<h3>Pictures</h3>
<#list i.pictures as p><p><img src="/inspection-img/${p?url('UTF-8')}" alt="${p}"></p></#list>
<h3>Videos</h3>
<#list i.videos as v><p><a href="/inspection-img/${v?url('UTF-8')}">${v}</a></p></#list>
