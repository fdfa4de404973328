<#function label opts v><#list opts as o><#if o.value == v><#return o.label></#if></#list><#return v></#function>
<#assign i = inspection>
<h2>Inspection of ${(building.buildingLocation.street1)!""}, ${(building.buildingLocation.city)!""}</h2>
<p><a href="/building/${building.id?c}">Building</a> | <a href="/inspection/${i.id?c}/edit">Edit</a> | <a href="/inspection/${i.id?c}/delete">Delete</a></p>
<table>
<tr><th>Date</th><td>${(i.inspectionDate?string("yyyy-MM-dd h:mm a"))!}</td></tr>
<tr><th>Inspector</th><td>${i.inspector!}</td></tr>
<#list {"Roof drain":"roofDrain", "Seepage collection":"seepageCollection", "Sump":"sump", "Footing drain":"footingDrain", "Result":"inspectionResult"} as l, f>
<tr><th>${l}</th><td>${label(.vars[f + "Options"], (i[f].name())!"")}</td></tr>
</#list>
<tr><th>Fix violation by</th><td>${(i.violationFixByDate?string("yyyy-MM-dd"))!}</td></tr>
<tr><th>Comments</th><td>${i.comments!}</td></tr>
<#list {"Lateral inspection conducted":"lateralInspectionConducted", "Footing inspection result":"footingInspectionResult", "Not determined reason":"notDeterminedReason", "Pipe diameter":"pipeDiameter", "Pipe material":"pipeMaterial", "CCTV start from":"cctvStart", "CCTV start distance from wall (feet)":"cctvStartFromWallDistance", "Roots":"hasRoots", "Root location":"rootLocation", "Deposits":"hasDeposits", "Deposits location":"depositsLocation", "Chipped/cracked pipe":"hasChipsCracks", "Chips/cracks location":"chipsCracksLocation", "Offset joints":"offsetJoints", "Offset joints location":"offsetJointsLocation", "Sags/deflections":"hasSagsDeflections", "Sags/deflections location":"sagsDeflectionsLocation", "Suspect foundation drains/taps":"hasSuspectFoundationDrainsTaps", "Suspect foundation drains/taps location":"suspectFoundationDrainsTaps"} as l, f>
<#assign v = i[f]!"">
<tr><th>${l}</th><td>${v?is_boolean?then(v?string("yes", "no"), v)}</td></tr>
</#list>
</table>
<h3>Pictures</h3>
<#list i.pictures as p><p><img src="/inspection-img/${p?url}" alt="${p}"></p></#list>
<h3>Videos</h3>
<#list i.videos as v><p><a href="/inspection-img/${v?url}">${v}</a></p></#list>
