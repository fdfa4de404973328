<#function optLabel options value>
  <#list options as o><#if o.value == value><#return o.label></#if></#list>
  <#return value>
</#function>
<#function yn v=""><#if v?is_boolean><#return v?string("yes", "no")></#if><#return ""></#function>
<#assign insId = inspection.id?c>
<h2>Inspection of ${(building.buildingLocation.street1)!"building"}<#if (building.buildingLocation.city)??>, ${building.buildingLocation.city}</#if></h2>
<p><a href="/building/${building.id?c}">Building</a> |
<a href="/inspection/${insId}/edit">Edit</a> |
<a href="/inspection/${insId}/delete">Delete</a></p>
<table>
<tr><th>Date</th><td>${(inspection.inspectionDate?string("yyyy-MM-dd h:mm a"))!""}</td></tr>
<tr><th>Inspector</th><td>${inspection.inspector!""}</td></tr>
<tr><th>Roof drain</th><td>${optLabel(roofDrainOptions, (inspection.roofDrain.name())!"")}</td></tr>
<tr><th>Seepage collection</th><td>${optLabel(seepageCollectionOptions, (inspection.seepageCollection.name())!"")}</td></tr>
<tr><th>Sump</th><td>${optLabel(sumpOptions, (inspection.sump.name())!"")}</td></tr>
<tr><th>Footing drain</th><td>${optLabel(footingDrainOptions, (inspection.footingDrain.name())!"")}</td></tr>
<tr><th>Result</th><td>${optLabel(inspectionResultOptions, (inspection.inspectionResult.name())!"")}</td></tr>
<tr><th>Comments</th><td>${inspection.comments!""}</td></tr>
<tr><th>Fix violation by</th><td>${(inspection.violationFixByDate?string("yyyy-MM-dd"))!""}</td></tr>
</table>
<h3>Lateral</h3>
<table>
<tr><th>Lateral inspection conducted</th><td>${yn(inspection.lateralInspectionConducted!)}</td></tr>
<tr><th>Footing inspection result</th><td>${(inspection.footingInspectionResult.name())!""}</td></tr>
<tr><th>Not determined reason</th><td>${inspection.notDeterminedReason!""}</td></tr>
<tr><th>Pipe diameter</th><td>${inspection.pipeDiameter!""}</td></tr>
<tr><th>Pipe material</th><td>${(inspection.pipeMaterial.name())!""}</td></tr>
<tr><th>CCTV start</th><td>${inspection.cctvStart!""}</td></tr>
<tr><th>CCTV start from wall</th><td>${inspection.cctvStartFromWallDistance!""}</td></tr>
<tr><th>Roots</th><td>${yn(inspection.hasRoots!)} ${inspection.rootLocation!""}</td></tr>
<tr><th>Deposits</th><td>${yn(inspection.hasDeposits!)} ${inspection.depositsLocation!""}</td></tr>
<tr><th>Chips/cracks</th><td>${yn(inspection.hasChipsCracks!)} ${inspection.chipsCracksLocation!""}</td></tr>
<tr><th>Offset joints</th><td>${yn(inspection.offsetJoints!)} ${inspection.offsetJointsLocation!""}</td></tr>
<tr><th>Sags/deflections</th><td>${yn(inspection.hasSagsDeflections!)} ${inspection.sagsDeflectionsLocation!""}</td></tr>
<tr><th>Suspect foundation drains/taps</th><td>${yn(inspection.hasSuspectFoundationDrainsTaps!)} ${inspection.suspectFoundationDrainsTaps!""}</td></tr>
</table>
<h3>Pictures</h3>
<#list (inspection.pictures)![] as p>
<p><img src="/inspection-img/${p?url('UTF-8')}" alt="${p}"></p>
<#else>
<p>No pictures.</p>
</#list>
<h3>Videos</h3>
<#list (inspection.videos)![] as v>
<p><a href="/inspection-img/${v?url('UTF-8')}">${v}</a></p>
<#else>
<p>No videos.</p>
</#list>
